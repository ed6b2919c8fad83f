/*
 * A 2-pixel vertical bar, placed across the screen by setPosition and drawn down the height it
 * receives from layout.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin vertical bar used to show the current audio position.
 */
public final class PlayheadView extends View
{
    private int startX, endX, lastX;
    private int top, bottom;
    private Paint paint;

    private Context context;

    public PlayheadView(Context context) {
        super(context);

        this.lastX = -1;
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(0xFFFFFF00);
    }

    public final void setPosition(int startX) {
        this.setX((float) startX);
        this.startX = startX;
        // endX is two pixels past startX, matching the width of the rectangle drawn in onDraw.
        this.endX = startX + 2;
        this.lastX = this.startX;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in the view's own coordinates; before the first changed layout, top and bottom are
        // both 0, so the bar has no height.
        canvas.drawRect(0, 0, 2, bottom-top, paint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!changed) { return; }

        // The passed left and right are replaced by startX and endX; layouts with no change return
        // early and keep the stored top and bottom.
        super.onLayout(changed, this.startX, top, this.endX, bottom);

        this.top = top;
        this.bottom = bottom;
    }
}
