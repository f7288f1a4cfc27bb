/*
 * Holds a width and height that cannot change, compares them by value and orders sizes by area.
 */
package com.otaliastudios.cameraview.geometry;

import androidx.annotation.NonNull;

/**
 * A width and height pair.
 */
public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @SuppressWarnings("WeakerAccess")
    public int getHeight() {
        return height;
    }

    @SuppressWarnings("WeakerAccess")
    public int getWidth() {
        return width;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by half of 32 bits and XORs in height. For 4x3 the width part is 4 << 16 =
        // 262144, which gives 262147.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public int compareTo(@NonNull Size another) {
        // Orders by pixel count only, so 4x3 and 3x4 compare as equal (12 - 12 = 0) while equals
        // tells them apart. A negative result means this size has the smaller area.
        return width * height - another.width * another.height;
    }

    /** Returns a new object with transposed dimensions. */
    @NonNull
    public Size transpose() {
        return new Size(height, width);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
