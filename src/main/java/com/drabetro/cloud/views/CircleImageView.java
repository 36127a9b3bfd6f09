/*
 * On each draw, the current drawable is turned into a bitmap and scaled through a BitmapShader to
 * cover a circle of the inner radius; a stroke ring is then drawn around it when borderWidth is
 * positive. borderWidth both shrinks the image circle and sets the stroke width, so the image and
 * the ring together fit the smaller side of the view. The setters only update the paint or width
 * and invalidate.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image cropped to a centred circle, with an optional ring of borderWidth around it.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is half the smaller side minus the border; e.g. a 100x80 view with border 4
        // gives 40 - 4 = 36.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderWidth;
        // 位图按中心裁剪缩放，铺满内圆
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // The larger of the two ratios makes the shorter bitmap side span the diameter; e.g. a
        // 72px diameter over a 144x96 bitmap gives max(0.5, 0.75) = 0.75, and the circle crops the
        // overflow of the longer side.
        shaderMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre lands on (cx, cy).
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so a circle at radius + borderWidth / 2 makes the
            // ring cover exactly radius to radius + borderWidth.
            canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and are rendered into at least a 1x1
        // bitmap; for any non-BitmapDrawable, a new bitmap is allocated on every draw.
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
