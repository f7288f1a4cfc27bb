package com.otaliastudios.cameraview.geometry;

import android.content.res.TypedArray;

import com.otaliastudios.cameraview.CameraAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two {@link SizeSelector}s read from a TypedArray,
 * one for pictures and one for videos.
 */
public class SizeSelectorConfig {

    /**
     * Never null after construction. Each falls back to largestFirst() when no attribute is set.
     */
    private SizeSelector pictureSelector;
    private SizeSelector videoSelector;

    public SizeSelectorConfig(TypedArray a) {
        // Filters are appended in a fixed order: width, height, area, aspect ratio, then the
        // sorting selectors. Sorting therefore runs on the filtered list. The capacity of 3 is
        // only an initial size.
        List<SizeSelector> pSelectors = new ArrayList<>(3);

        if (a.hasValue(CameraAttrs.pictureSizeMinWidth))
            pSelectors.add(SizeSelectors.minWidth(a.getInteger(CameraAttrs.pictureSizeMinWidth, 0)));
        if (a.hasValue(CameraAttrs.pictureSizeMaxWidth))
            pSelectors.add(SizeSelectors.maxWidth(a.getInteger(CameraAttrs.pictureSizeMaxWidth, 0)));
        if (a.hasValue(CameraAttrs.pictureSizeMinHeight))
            pSelectors.add(SizeSelectors.minHeight(a.getInteger(CameraAttrs.pictureSizeMinHeight, 0)));
        if (a.hasValue(CameraAttrs.pictureSizeMaxHeight))
            pSelectors.add(SizeSelectors.maxHeight(a.getInteger(CameraAttrs.pictureSizeMaxHeight, 0)));
        if (a.hasValue(CameraAttrs.pictureSizeMinArea))
            pSelectors.add(SizeSelectors.minArea(a.getInteger(CameraAttrs.pictureSizeMinArea, 0)));
        if (a.hasValue(CameraAttrs.pictureSizeMaxArea))
            pSelectors.add(SizeSelectors.maxArea(a.getInteger(CameraAttrs.pictureSizeMaxArea, 0)));
        // Delta 0 keeps only sizes whose reduced ratio has the same float value. A string not in
        // x:y form makes the constructor throw NumberFormatException.
        if (a.hasValue(CameraAttrs.pictureSizeAspectRatio))
            pSelectors.add(SizeSelectors.aspectRatio(AspectRatio.parse(a.getString(CameraAttrs.pictureSizeAspectRatio)), 0));

        if (a.getBoolean(CameraAttrs.pictureSizeSmallest, false))
            pSelectors.add(SizeSelectors.smallestFirst());
        // If both flags are set, largestFirst runs after smallestFirst and its order wins.
        if (a.getBoolean(CameraAttrs.pictureSizeBiggest, false))
            pSelectors.add(SizeSelectors.largestFirst());

        // With no attribute set, the result is largestFirst() alone instead of an empty sequence.
        if (!pSelectors.isEmpty())
            pictureSelector = SizeSelectors.sequence(pSelectors.toArray(new SizeSelector[0]));
        else
            pictureSelector = SizeSelectors.largestFirst();


        // Video selectors repeat the picture rules using the video attributes.
        List<SizeSelector> vSelectors = new ArrayList<>(3);

        if (a.hasValue(CameraAttrs.videoSizeMinWidth))
            vSelectors.add(SizeSelectors.minWidth(a.getInteger(CameraAttrs.videoSizeMinWidth, 0)));
        if (a.hasValue(CameraAttrs.videoSizeMaxWidth))
            vSelectors.add(SizeSelectors.maxWidth(a.getInteger(CameraAttrs.videoSizeMaxWidth, 0)));
        if (a.hasValue(CameraAttrs.videoSizeMinHeight))
            vSelectors.add(SizeSelectors.minHeight(a.getInteger(CameraAttrs.videoSizeMinHeight, 0)));
        if (a.hasValue(CameraAttrs.videoSizeMaxHeight))
            vSelectors.add(SizeSelectors.maxHeight(a.getInteger(CameraAttrs.videoSizeMaxHeight, 0)));
        if (a.hasValue(CameraAttrs.videoSizeMinArea))
            vSelectors.add(SizeSelectors.minArea(a.getInteger(CameraAttrs.videoSizeMinArea, 0)));
        if (a.hasValue(CameraAttrs.videoSizeMaxArea))
            vSelectors.add(SizeSelectors.maxArea(a.getInteger(CameraAttrs.videoSizeMaxArea, 0)));
        if (a.hasValue(CameraAttrs.videoSizeAspectRatio))
            vSelectors.add(SizeSelectors.aspectRatio(AspectRatio.parse(a.getString(CameraAttrs.videoSizeAspectRatio)), 0));

        if (a.getBoolean(CameraAttrs.videoSizeSmallest, false))
            vSelectors.add(SizeSelectors.smallestFirst());
        if (a.getBoolean(CameraAttrs.videoSizeBiggest, false))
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
