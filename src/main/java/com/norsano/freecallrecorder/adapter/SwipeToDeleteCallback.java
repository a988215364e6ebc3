/*
 * Supplies ItemTouchHelper with swipe-only handling for list rows and paints a coloured strip with
 * the ic_delete drawable behind a row as it slides left or right. The constructor prepares the
 * background, icon and erasing paint once. onChildDraw then reuses them on every frame, sizing the
 * strip to the current offset dX and placing the icon on the side the row is leaving. The class is
 * abstract, so a subclass still supplies onSwiped, the step that acts on a finished swipe.
 */
package com.norsano.freecallrecorder.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    Context mContext;
    private ColorDrawable mBackground;
    private int backgroundColor;
    private Paint mClearPaint;
    private Drawable deleteDrawable;
    private int intrinsicWidth;
    private int intrinsicHeight;

    public SwipeToDeleteCallback(Context context) {
        mContext = context;
        mBackground = new ColorDrawable();
        backgroundColor = Color.parseColor("#4CAF50");
        mClearPaint = new Paint();
        // The CLEAR transfer mode makes a rectangle drawn with this paint erase pixels to
        // transparent instead of painting a colour over them.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete);
        // Halving the intrinsic size draws the icon at half its natural size; for example, a 48x48
        // drawable gets 24x24 bounds.
        intrinsicWidth = deleteDrawable.getIntrinsicWidth() / 2;
        intrinsicHeight = deleteDrawable.getIntrinsicHeight() / 2;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A drag flag of 0 turns off long-press dragging, while both horizontal swipe directions
        // stay allowed.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Rows are never reordered; returning false tells the helper that no move took place.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        // True once the row is back at rest with the finger lifted, which is the state after a
        // swipe that did not pass the threshold.
        boolean isCanceled = dX == 0f && !isCurrentlyActive;

        // The icon is centred vertically. For a row 120 px high and an icon 24 px high, (120 - 24)
        // / 2 = 48, so the icon top is the row top plus 48.
        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        // Using the vertical gap as the side margin puts the icon as far from the row's edge as
        // from its top and bottom.
        int deleteIconMargin = (itemHeight - intrinsicHeight) / 2;

        //Left swipe
        int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
        // These right-edge bounds are the defaults for a left swipe; the right-swipe branch
        // replaces the left and right values.
        int deleteIconRight = itemView.getRight() - deleteIconMargin;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;

        if (isCanceled) {
            // Erases the strip from the right edge shifted by dX to the right edge, then draws the
            // row and returns without a background or icon.
            clearCanvas(c,
                    itemView.getRight() + dX,
                    (float) itemView.getTop(),
                    (float) itemView.getRight(),
                    (float) itemView.getBottom());
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        if (dX > 0) {
            //Right swipe
            mBackground.setColor(backgroundColor);
            // For a right swipe the icon moves to the row's left edge, keeping the same margin.
            deleteIconLeft = itemView.getLeft() + deleteIconMargin;
            deleteIconRight = itemView.getLeft() + deleteIconMargin + intrinsicWidth;
            // The background width follows dX, growing from the left edge as the row slides right.
            // It is drawn before the icon so the icon stays visible.
            mBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            mBackground.draw(c);
            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteDrawable.draw(c);
        } else if(dX < 0) {
            //Left swipe
            mBackground.setColor(backgroundColor);
            // The strip runs from the right edge back by the swipe distance. With dX = -200 on a
            // row whose right edge is at 1080, it covers 880 to 1080.
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackground.draw(c);
            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteDrawable.draw(c);
        }

        // Drawing the row after the background puts the sliding row on top, so only the uncovered
        // part of the strip and the icon show.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped only after it moves past 70% of its width; for example, 700 px on
        // a row 1000 px wide.
        return 0.7f;
    }

}
