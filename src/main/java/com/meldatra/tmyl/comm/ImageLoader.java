/*
 * Loads an image URL into an ImageView. It clears the view, downloads with one shared OkHttp
 * client on its worker threads, decodes the bytes, and posts the Bitmap back to the main thread.
 */
package com.meldatra.tmyl.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.comm.lib.utils.HandlerUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    // 后台下载图片，主线程显示
    public static void load(String url, ImageView view) {
        // Cleared first so an empty URL or failed download leaves the view blank instead of
        // showing an older image.
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("load image fail," + url + "," + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body stream even if decoding throws.
                try (InputStream in = response.body().byteStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    HandlerUtils.getMainHandler().post(() -> view.setImageBitmap(bitmap));
                }
            }
        });
    }
}
