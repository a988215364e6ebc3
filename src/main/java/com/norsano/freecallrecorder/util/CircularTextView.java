/*
 * Draws a filled circle with a ring around it behind the text of an AppCompatTextView, and makes
 * the view square. Callers set the colours and the stroke width first, and every draw pass reads
 * them. A colour that is never set stays 0 and draws nothing visible.
 */
package com.norsano.freecallrecorder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {

    private float strokeWidth;
    int solidColor, strokeColor;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void draw(Canvas canvas) {

        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        int h = this.getHeight();
        int w = this.getWidth();

        // The larger side becomes the diameter. For example, an 80x120 px view gives diameter 120
        // and radius 60, so the circle covers the longer side once the view has been made square.
        int diameter = ((h > w)? h: w);
        int radius = diameter/2;

        // setHeight and setWidth lay the view out and draw it again, so only while the size differs.
        if (this.getMaxHeight() != diameter || this.getMaxWidth() != diameter) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        // The stroke colour fills the whole circle first, and the solid circle, smaller by
        // strokeWidth, is painted over it. Only a ring strokeWidth pixels wide keeps the stroke
        // colour, and super.draw paints the text on top last.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius- strokeWidth, solidPaint);

        super.draw(canvas);
    }

    /**
     * Converts dp to pixels with the display density. For example, 3 dp at density 2.0 gives 6 px,
     * which takes effect on the next draw.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        this.strokeWidth = dp*scale;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setStrokeColor(String color) {this.strokeColor = Color.parseColor(color);}

    public void setSolidColor(int color) {this.solidColor = color;}
}
