// Stand-in for cameraview's SizeSelector (com.otaliastudios.cameraview.size.SizeSelector in 2.7.2)
// as the geometry/ copy of cameraview names it: the library's works on its own size.Size, not on
// geometry.Size, so geometry/ needs its own.
package com.otaliastudios.cameraview.geometry;

import androidx.annotation.NonNull;

import java.util.List;

public interface SizeSelector {

    @NonNull
    List<Size> select(@NonNull List<Size> source);
}
