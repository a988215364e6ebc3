// Stand-in for com.yangp.ypwaveview.YPWaveView (a progress view no registry serves): a plain view,
// filled from the bottom up to its progress with one solid colour.
package com.yangp.ypwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class YPWaveView extends View {

    private final Paint mPaint = new Paint();
    private int mProgress;

    public YPWaveView(Context context) {
        this(context, null);
    }

    public YPWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF43A047);
    }

    /** The level, 0..100, that the view is filled to. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getHeight() - getHeight() * mProgress / 100;
        canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
    }
}
