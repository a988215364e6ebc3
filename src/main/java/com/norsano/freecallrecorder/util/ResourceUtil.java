/*
 * Loads drawables, colours and fonts by resource id, trying a Context call first and a Resources
 * call as the fallback. Each failure is logged through LogUtil and printed, and the method returns
 * null or -1 in place of throwing. It also crops a bitmap to a centred circle.
 */
package com.norsano.freecallrecorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

@SuppressWarnings("unused")
public class ResourceUtil {

    private static final String TAG = "ResourceUtil";

    public static Drawable getDrawable(Context context, int drawableId) {

        // The Resources fallback runs only when the first lookup threw or returned null, and null
        // is returned if both fail.
        Drawable res = null;
        try {
            res = context.getDrawable(drawableId);
        } catch (Exception ex) {
            final String msg = ex.getMessage();
            LogUtil.e(TAG, msg);

            final String msgStr = ex.toString();
            LogUtil.e(TAG, msgStr);

            ex.printStackTrace();
        }
        if (res == null) {
            try {
                res = context.getResources().getDrawable(drawableId, null);
            } catch (Exception ex) {
                final String msg = ex.getMessage();
                LogUtil.e(TAG, msg);

                final String msgStr = ex.toString();
                LogUtil.e(TAG, msgStr);

                ex.printStackTrace();
            }
        }
        return res;
    }

    public static int getColor(Context context, int colorId) {

        // -1 triggers the second lookup and is also what returns when both lookups fail.
        int res = -1;
        try {
            res = context.getColor(colorId);
        } catch (Exception ex) {
            final String msg = ex.getMessage();
            LogUtil.e(TAG, msg);

            final String msgStr = ex.toString();
            LogUtil.e(TAG, msgStr);

            ex.printStackTrace();
        }
        if (res == -1) {
            try {
                res = context.getResources().getColor(colorId, null);
            } catch (Exception ex) {
                final String msg = ex.getMessage();
                LogUtil.e(TAG, msg);

                final String msgStr = ex.toString();
                LogUtil.e(TAG, msgStr);

                ex.printStackTrace();
            }
        }
        return res;
    }

    /**
     * ResourcesCompat is tried first. Resources.getFont exists only from API 26, so on older
     * devices a failed first lookup returns null.
     */
    public static Typeface getFont(Context context, int fontId) {

        Typeface res = null;
        try {
            res = ResourcesCompat.getFont(context, fontId);
        } catch (Exception ex) {
            final String msg = ex.getMessage();
            LogUtil.e(TAG, msg);

            final String msgStr = ex.toString();
            LogUtil.e(TAG, msgStr);

            ex.printStackTrace();
        }
        try {
            if (res == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    res = context.getResources().getFont(fontId);
                }
            }
        } catch (Exception ex) {
            final String msg = ex.getMessage();
            LogUtil.e(TAG, msg);

            final String msgStr = ex.toString();
            LogUtil.e(TAG, msgStr);

            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which only a circle keeps the source
     * pixels, and the rest stays transparent. The circle is centred on the image with a radius of
     * half the shorter side, so 200x100 gives centre (100,50) and radius 50. The input bitmap is
     * only read.
     */
    public static Bitmap getBitmapClippedCircle(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        path.addCircle(width / 2, height / 2,
                Math.min(width / 2, height / 2),
                Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        // The clip is set before drawing, so drawBitmap affects only the pixels inside the circle.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return outputBitmap;
    }

}
