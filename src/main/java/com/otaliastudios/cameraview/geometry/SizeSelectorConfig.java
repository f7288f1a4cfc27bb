/*
 * Builds one picture selector and one video selector from the size attributes present in a styled
 * attribute set. For each kind, every attribute that is set adds a filter to a list in a fixed
 * order: width bounds, height bounds, area bounds, then an exact aspect ratio, followed by the
 * optional sorting steps. The list then becomes a sequence selector that is applied left to right.
 * When no attribute of a kind is present, that kind falls back to ordering sizes from largest to
 * smallest. Both selectors are fixed once the constructor returns and are read through the two
 * getters.
 */
package com.otaliastudios.cameraview.geometry;

import android.content.res.TypedArray;

import com.otaliastudios.cameraview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two {@link SizeSelector}s read from a TypedArray,
 * one for pictures and one for videos.
 */
public class SizeSelectorConfig {

    private SizeSelector pictureSelector;
    private SizeSelector videoSelector;

    public SizeSelectorConfig(TypedArray a) {
        // The capacity of 3 is only the starting size, and the list grows as more attributes are
        // found.
        List<SizeSelector> pSelectors = new ArrayList<>(3);

        // hasValue guards each bound, so an attribute that is absent adds no filter. The default 0
        // passed to getInteger is therefore not used for missing values.
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinWidth))
            pSelectors.add(SizeSelectors.minWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinWidth, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxWidth))
            pSelectors.add(SizeSelectors.maxWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxWidth, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinHeight))
            pSelectors.add(SizeSelectors.minHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinHeight, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxHeight))
            pSelectors.add(SizeSelectors.maxHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxHeight, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinArea))
            pSelectors.add(SizeSelectors.minArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinArea, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxArea))
            pSelectors.add(SizeSelectors.maxArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxArea, 0)));
        // The ratio must be written as "x:y", and any other text makes parse throw, so the
        // constructor fails. A delta of 0 keeps only sizes whose quotient equals the target
        // exactly.
        if (a.hasValue(R.styleable.CameraView_cameraPictureSizeAspectRatio))
            pSelectors.add(SizeSelectors.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraPictureSizeAspectRatio)), 0));

        // Sorting is added after the filters, so only the sizes that survive them are ordered. If
        // both flags are true, largestFirst runs last and its order is the one returned.
        if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeSmallest, false))
            pSelectors.add(SizeSelectors.smallestFirst());
        if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeBiggest, false))
            pSelectors.add(SizeSelectors.largestFirst());

        // sequence feeds each selector the previous one's output, so the filters narrow the list
        // one after another.
        if (!pSelectors.isEmpty())
            pictureSelector = SizeSelectors.sequence(pSelectors.toArray(new SizeSelector[0]));
        else
            pictureSelector = SizeSelectors.largestFirst();


        // Repeats the picture block using the video attributes. The two lists are built
        // independently.
        List<SizeSelector> vSelectors = new ArrayList<>(3);

        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinWidth))
            vSelectors.add(SizeSelectors.minWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinWidth, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxWidth))
            vSelectors.add(SizeSelectors.maxWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxWidth, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinHeight))
            vSelectors.add(SizeSelectors.minHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinHeight, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxHeight))
            vSelectors.add(SizeSelectors.maxHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxHeight, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinArea))
            vSelectors.add(SizeSelectors.minArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinArea, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxArea))
            vSelectors.add(SizeSelectors.maxArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxArea, 0)));
        if (a.hasValue(R.styleable.CameraView_cameraVideoSizeAspectRatio))
            vSelectors.add(SizeSelectors.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraVideoSizeAspectRatio)), 0));

        if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeSmallest, false))
            vSelectors.add(SizeSelectors.smallestFirst());
        if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeBiggest, false))
            vSelectors.add(SizeSelectors.largestFirst());

        if (!vSelectors.isEmpty())
            videoSelector = SizeSelectors.sequence(vSelectors.toArray(new SizeSelector[0]));
        else
            videoSelector = SizeSelectors.largestFirst();
    }

    /**
     * Returns the picture size selector.
     * @return the picture size selector
     */
    public SizeSelector getPictureSelector() {
        return pictureSelector;
    }

    /**
     * Returns the video size selector.
     * @return the video size selector
     */
    public SizeSelector getVideoSelector() {
        return videoSelector;
    }
}
