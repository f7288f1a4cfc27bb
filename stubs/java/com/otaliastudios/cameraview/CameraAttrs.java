// Stand-in for the CameraView size attribute indexes that the geometry/ copy of cameraview reads
// (cameraview 2.7.2 has them only as R.styleable.CameraView_camera*): they point at the styleables
// that aapt makes for the cameraview AAR in the build.
package com.otaliastudios.cameraview;

public final class CameraAttrs {

    public static final int pictureSizeMinWidth = R.styleable.CameraView_cameraPictureSizeMinWidth;
    public static final int pictureSizeMaxWidth = R.styleable.CameraView_cameraPictureSizeMaxWidth;
    public static final int pictureSizeMinHeight = R.styleable.CameraView_cameraPictureSizeMinHeight;
    public static final int pictureSizeMaxHeight = R.styleable.CameraView_cameraPictureSizeMaxHeight;
    public static final int pictureSizeMinArea = R.styleable.CameraView_cameraPictureSizeMinArea;
    public static final int pictureSizeMaxArea = R.styleable.CameraView_cameraPictureSizeMaxArea;
    public static final int pictureSizeAspectRatio = R.styleable.CameraView_cameraPictureSizeAspectRatio;
    public static final int pictureSizeSmallest = R.styleable.CameraView_cameraPictureSizeSmallest;
    public static final int pictureSizeBiggest = R.styleable.CameraView_cameraPictureSizeBiggest;

    public static final int videoSizeMinWidth = R.styleable.CameraView_cameraVideoSizeMinWidth;
    public static final int videoSizeMaxWidth = R.styleable.CameraView_cameraVideoSizeMaxWidth;
    public static final int videoSizeMinHeight = R.styleable.CameraView_cameraVideoSizeMinHeight;
    public static final int videoSizeMaxHeight = R.styleable.CameraView_cameraVideoSizeMaxHeight;
    public static final int videoSizeMinArea = R.styleable.CameraView_cameraVideoSizeMinArea;
    public static final int videoSizeMaxArea = R.styleable.CameraView_cameraVideoSizeMaxArea;
    public static final int videoSizeAspectRatio = R.styleable.CameraView_cameraVideoSizeAspectRatio;
    public static final int videoSizeSmallest = R.styleable.CameraView_cameraVideoSizeSmallest;
    public static final int videoSizeBiggest = R.styleable.CameraView_cameraVideoSizeBiggest;

    private CameraAttrs() {
    }
}
