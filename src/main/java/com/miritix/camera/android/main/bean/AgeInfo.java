package com.miritix.camera.android.main.bean;

/**
 * The age wanted for one face, sent to the face-ageing service as Gson writes it.
 */
public class AgeInfo {

    public Long Age;

    public FaceRect FaceRect;

    /**
     * The face's box in the image, in pixels.
     */
    public static class FaceRect {

        public Long X;
        public Long Y;
        public Long Width;
        public Long Height;

        public FaceRect(Long x, Long y, Long width, Long height) {
            X = x;
            Y = y;
            Width = width;
            Height = height;
        }
    }
}
