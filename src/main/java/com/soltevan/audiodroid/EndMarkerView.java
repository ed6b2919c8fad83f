/*
 * A focusable marker image that forwards touch and D-pad input to one TouchListener. Press and
 * drag report the raw screen X. The left and right keys report a step count that grows while a key
 * is held and resets when any key is released.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TableLayout;

/** Custom ImageView that serves as a draggable end marker for
 *  selecting a sound segment in the user interface.
 */
public final class EndMarkerView extends ImageView {
    /**
     * Key-down events since the last key-up; auto-repeat of a held key keeps raising it.
     */
    private int pressCount;
    private TouchListener listener;
    
    public interface TouchListener {
        public void onRelease();
        public void onPress(float eventX);
        public void onDrag(EndMarkerView marker, float eventX);
        public void onLeft(EndMarkerView marker, int count);
        public void onRight(EndMarkerView marker, int count);
    }
    
    public EndMarkerView(Context ctx) {
        super(ctx);
        this.setFocusable(true);
        this.pressCount = 0;
        this.listener = null;
        this.setContentDescription(ctx.getString(R.string.end_marker));
        this.setImageResource(R.drawable.end_marker);
        this.setScaleType(ScaleType.FIT_XY);
        this.setLayoutParams(new TableLayout.LayoutParams(
            TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        
        // D-pad down from the marker moves focus to the view with id info.
        this.setNextFocusDownId(R.id.info);
    }
    
    public final void setListener(TouchListener new_listener) {
        this.listener = new_listener;
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // getRawX gives screen coordinates, not coordinates inside this view; a listener must be
        // set before the first touch.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: this.requestFocus();
            listener.onPress(event.getRawX());
            break;
        case MotionEvent.ACTION_MOVE:
            listener.onDrag(this, event.getRawX());
            break;
        case MotionEvent.ACTION_UP:
            listener.onRelease();
            break;
        }
        // Every touch event is consumed, including actions other than down, move and up.
        return true;
    }
    
    @Override
    public final boolean onKeyDown(int key_code, KeyEvent event) {
        pressCount++;
        int sensitivity = 2;
        // Integer division first, then the square root: count 1 gives sqrt(1) = 1, count 6 gives
        // sqrt(4) = 2, count 16 gives sqrt(9) = 3, so a held key moves the marker in gradually
        // larger steps.
        int factor = (int) Math.sqrt(pressCount / sensitivity + 1);
        if (listener != null) {
            if (key_code == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onLeft(this, factor);
                return true;
            } else if (key_code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onRight(this, factor);
                return true;
            } else if (key_code == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Center is consumed so it skips the default handling; with no listener, every key
                // falls through to super.
                return true;
            }
        }
        return super.onKeyDown(key_code, event);
    }
    
    @Override
    public final boolean onKeyUp(int key_code, KeyEvent event) {
        pressCount = 0;
        return super.onKeyUp(key_code, event);
    }
}
