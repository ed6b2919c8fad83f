/*
 * Analog level meter that draws a needle over a background image, swinging from PI/8 at silence
 * toward 7*PI/8. Each onDraw reads the current amplitude, either from the attached MeterSource or
 * from EditActivity while recording. It smooths that reading into the persistent angle and draws
 * the needle. Another frame is scheduled 70 ms later only while the input is active, and
 * setMeterSource triggers a redraw that restarts this cycle.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VUMeter extends View {

    private Paint needlePaint;
    private Paint shadowPaint;
    /**
     * Needle angle carried between frames so the needle can fall gradually instead of jumping.
     */
    private float angle;
    private MeterSource meterSource;

    public VUMeter(Context context) {
        super(context);
        init();
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VUMeter(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        init();
    }

    @TargetApi(21)
    public VUMeter(Context context, AttributeSet attrs, int styleId, int dum2) {
        super(context, attrs, styleId, dum2);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.vu_meter_background);
        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.WHITE);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.argb(60, 0, 0, 0));
        meterSource = null;
        angle = 0.0f;
    }

    public final void setMeterSource(final MeterSource meterSource) {
        this.meterSource = meterSource;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float range = 32768;
        float reading;
        float maxAmp;

        // Without a current recorder nothing but the background is drawn and no further frame is
        // scheduled.
        if (SoundRecorder.current == null) {
            return;
        }

        // the needle sweeps from PI/8 (silence) up to 7*PI/8
        if (SoundRecorder.current.writer == 0) {
            reading = ((float) Math.PI / 8.0f);
            if (meterSource != null) {
                // Amplitude over 32768 maps onto the 3*PI/4 sweep; a source in any state other
                // than 1 counts as silence. Example: 16384 gives PI/8 + 1.178, about 1.571, so the
                // needle points straight up.
                maxAmp = ((meterSource.state != 1) ? 0 : meterSource.writer.getMaxAmplitude());
                reading = ((float) Math.PI / 8.0f) + (maxAmp * 2.3561947f / range);
            }
        } else {
            if (SoundRecorder.recordingState == 1) {
                maxAmp = EditActivity.getMaxAmplitude();
                // Recording uses half the range, so the same amplitude swings twice as far as in
                // the MeterSource branch.
                reading = ((float) Math.PI / 8.0f) + (maxAmp * 2.3561947f / (range / 2.0f));
            } else {
                reading = ((float) Math.PI / 8.0f);
            }
        }

        // Rises instantly but falls at most 0.18 rad per frame. For example, from 1.0 toward a
        // reading of 0.39 the next angle is 0.82. A full fall from 7*PI/8 takes 14 frames, about
        // one second at 70 ms.
        if (reading > angle) {
            angle = reading;
        } else {
            angle = Math.max(reading, angle - 0.18f);
        }

        // Clamps at 7*PI/8 so loud input cannot swing the needle past the scale.
        angle = Math.min(2.7488937f, angle);
        float w = this.getWidth();
        float h = this.getHeight();
        float cx = w / 2.0f;
        // Pivot sits at the horizontal center, 13.5 px above the bottom, with a needle length of
        // 4/5 of the height. Because x subtracts r*cos, small angles point left.
        float cy = h - 3.5f - 10;
        float r = (h * 4.0f) / 5.0f;
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        float x = cx - r * cos;
        float y = cy - r * sin;
        // The shadow is drawn first, offset 2 px, so the white needle and hub paint over it.
        canvas.drawLine(x + 2, y + 2, cx + 2, cy + 2, shadowPaint);
        canvas.drawCircle(cx + 2, cy + 2, 3.5f, shadowPaint);
        canvas.drawLine(x, y, cx, cy, needlePaint);
        canvas.drawCircle(cx, cy, 3.5f, needlePaint);

        // Redraws continue only while the same source that supplied the reading is active, so an
        // idle meter stops animating.
        if (SoundRecorder.current.writer == 0) {
            if (meterSource != null && meterSource.state == 1) {
                postInvalidateDelayed(70);
            }
        } else {
            if (SoundRecorder.recordingState == 1) {
                postInvalidateDelayed(70);
            }
        }
    }
}
