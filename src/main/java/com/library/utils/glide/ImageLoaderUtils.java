/*
 * Wraps Glide image loading and cache upkeep in static helpers. Each load method starts a Glide
 * request from the given Context, Activity, FragmentActivity or Fragment. It shows one drawable
 * resource both while loading and on failure, and writes the result into the ImageView; the
 * circular and rounded variants add a transform first. The cache methods size and clear Glide's
 * disk and memory caches, choosing the thread each clear needs.
 */
package com.library.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.library.utils.DebugUtils;
import com.library.utils.FileUtils;

public class ImageLoaderUtils {

  /**
   * 显示普通图片
   */

  public static void loadImage(Context context, ImageView imageView, String url, int errorResId) {
    // The same resource serves as placeholder and error image, so a failed load looks the same as
    // one still in progress.
    Glide.with(context)
        .load(url)
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  public static void loadImage(Activity activity, ImageView imageView, String url, int errorResId) {
    Glide.with(activity)
        .load(url)
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  public static void loadImage(FragmentActivity activity, ImageView imageView, String url, int errorResId) {
    Glide.with(activity)
        .load(url)
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  public static void loadImage(Fragment fragment, ImageView imageView, String url, int errorResId) {
    Glide.with(fragment)
        .load(url)
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  /**
   * 显示圆形图片
   */

  public static void loadCircularImage(Context context, ImageView imageView, String url, int errorResId, int size) {
    Glide.with(context)
        .load(url)
        .transform(new GlideCircularTransform(context, size))
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  /**
   * 显示圆角图片
   */

  public static void loadRoundImage(Context context, ImageView imageView, String url, int errorResId) {
    Glide.with(context)
        .load(url)
        .transform(new GlideRoundTransform(context))
        .placeholder(errorResId)
        .error(errorResId)
        .into(imageView);
  }

  /**
   * 获取缓存大小
   */
  public static long getCacheSize(Context context) {
    // Measures the whole directory Glide uses for its disk cache through FileUtils.getFileSize.
    return FileUtils.getFileSize(Glide.getPhotoCacheDir(context));
  }

  /**
   * 清除磁盘里的缓存
   */
  public static void clearDiskCache(final Context context) {
    try {
      // Glide's disk clear must not run on the main thread, so there it moves to a new thread and
      // this method returns before the clear finishes.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        // 只能在后台线程调用
        new Thread(new Runnable() {
          @Override
          public void run() {
            Glide.get(context).clearDiskCache();
          }
        }).start();
      } else {
        Glide.get(context).clearDiskCache();
      }
    } catch (Exception e) {
      DebugUtils.logException(e);
    }
  }

  /**
   * 清除内存里的缓存
   */
  public static void clearMemoryCache(Context context) {
    try {
      // Memory can only be cleared on the main thread; called from any other thread, this method
      // does nothing.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        // 只能在主线程中调用
        Glide.get(context).clearMemory();
      }
    } catch (Exception e) {
      DebugUtils.logException(e);
    }
  }

  /**
   * 清除缓存
   */
  public static void clearAllCache(Context context) {
    // The disk clear may still be running on its own thread, so the disk cache can be non-empty
    // right after this returns.
    clearDiskCache(context);
    clearMemoryCache(context);
  }

}
