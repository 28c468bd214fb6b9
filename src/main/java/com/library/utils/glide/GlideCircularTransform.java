/*
 * Glide transformation that takes the centred square of an image, scales it to size by size pixels
 * and paints it as a circle. The result bitmap comes from Glide's pool when possible. getId
 * includes size, so each size gets its own cache key.
 */
package com.library.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片：取中间的正方形，缩放到 size 像素
 */
public class GlideCircularTransform extends BitmapTransformation {

  /**
   * Output edge in pixels; outWidth and outHeight are not used.
   */
  private int size;

  public GlideCircularTransform(Context context, int size) {
    super(context);
    this.size = size;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    int min = Math.min(toTransform.getWidth(), toTransform.getHeight());
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    // The short side is mapped to size. Example: a 200x100 source with size 50 gives scale 0.5 and
    // a shift of (100-200)*0.5/2 = -25 in x, which centres the crop.
    float scale = (float) size / min;
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    matrix.postTranslate((min - toTransform.getWidth()) * scale / 2f,
        (min - toTransform.getHeight()) * scale / 2f);
    // CLAMP repeats the edge pixels if the circle reaches past the scaled image.
    BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    shader.setLocalMatrix(matrix);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(shader);
    // Radius size/2 around the centre, so the circle touches all four edges.
    new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
    return result;
  }

  @Override
  public String getId() {
    return getClass().getName() + size;
  }
}
