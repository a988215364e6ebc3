// Stand-in for com.john.waveview.WaveView (a progress view no registry serves): a plain view,
// filled from the bottom up to its progress with one solid colour.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private final Paint mPaint = new Paint();
    private int mProgress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E88E5);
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
