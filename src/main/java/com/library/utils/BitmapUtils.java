/*
 * Loads bitmaps in two ways: a resource decoded at a reduced size that stays near the screen size,
 * and an image read from a content Uri.
 */
package com.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 按屏幕尺寸采样解码大图，节省内存
     */
    public static Bitmap compressMassImage(int resId) {
        Resources res = Utils.getContext().getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeResource(res, resId, opts);

        DisplayMetrics dm = res.getDisplayMetrics();
        int sampleSize = 1;
        // Doubles while a further halving would still cover the screen in both directions.
        // Example: a 2160x3840 image on a 1080x1920 screen gives 2, then stops because 540 is
        // below 1080.
        while (opts.outWidth / (sampleSize * 2) >= dm.widthPixels
                && opts.outHeight / (sampleSize * 2) >= dm.heightPixels) {
            sampleSize *= 2;
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        // 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    /**
     * 读取 Uri 对应的图片，失败返回 null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // try-with-resources closes the stream. A missing file surfaces as an IOException
        // subclass, which is logged and turned into null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DebugUtils.logException(e);
            return null;
        }
    }
}
