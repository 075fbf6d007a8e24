package com.faceunity;

import android.content.Context;

/**
 * Stand-in for the beauty renderer. It draws no beauty effect: frames pass through as they are.
 */
public class FURenderer {
    public interface OnSystemErrorListener {
        void onSystemError(String error);
    }

    private static String assetsDir;
    private final OnSystemErrorListener errorListener;

    private FURenderer(OnSystemErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public static void initFURenderer(Context context, String dir) {
        assetsDir = dir;
    }

    public void onSurfaceCreated() {
        if (assetsDir == null) {
            errorListener.onSystemError("renderer not initialised");
        }
    }

    public void onSurfaceDestroyed() {
    }

    public void onCameraChange(int cameraFacing, int inputImageOrientation) {
    }

    // 原样返回输入纹理
    public int onDrawFrame(int tex, int w, int h) {
        return tex;
    }

    public int onDrawFrame(byte[] img, int w, int h) {
        return 0;
    }

    public static class Builder {
        private OnSystemErrorListener errorListener;

        public Builder(Context context) {
        }

        /**
         * This stub drops the orientation and the texture type, unlike the real builder, which
         * hands them on to the renderer.
         */
        public Builder inputImageOrientation(int orientation) {
            return this;
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public Builder setOnSystemErrorListener(OnSystemErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(errorListener);
        }
    }
}
