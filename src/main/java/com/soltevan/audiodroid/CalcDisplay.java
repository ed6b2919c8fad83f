/*
 * A single-line, centred text display that starts at "0", takes text updates from any thread, and
 * scales its vertical padding to its laid-out height.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public final class CalcDisplay extends android.support.v7.widget.n {

	/**
	 * Set by setDisplayText and not cleared in this class.
	 */
	private boolean textSet = false;
	
	public CalcDisplay(Context context) {

		super(context);
		
		// setup text view

		this.setBackgroundResource(R.drawable.display);
		this.setText("0");
		this.setClickable(true);
		this.setEnabled(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.CENTER);
		
		if (Build.VERSION.SDK_INT >= 17) {
			this.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
		this.setMaxLines(1);
	}
	
	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		super.onKeyPreIme(keyCode, event);
		// Returns false whatever the superclass returned, so pre-IME key events are never reported
		// as consumed here.
		return false;
	}

	public final void setDisplayText(final String text) {
		
		// set text flag
		this.textSet = true;
		
		// post the update to the view's thread
		
		CalcDisplay self = this; // for the argument below
		// setText must run on the view's thread; post queues it there, so the text changes after
		// this call returns, in call order.
		this.post(new Runnable() {
			public void run() {
				self.setText(text);
			}
		});
	}
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Padding is recomputed only when the bounds change, so the setPadding below does not
		// repeat on every layout pass.
		if (!changed) {
			return;
		}
		this.setGravity(Gravity.CENTER);
		int height = bottom - top;
		// Each side gets two sevenths of the height, leaving three sevenths for text: a 140 px
		// view gets 40 px top and bottom.
		int textSize = height * 2 / 7;
		this.setPadding(0, textSize, 0, textSize);
		
	}
}
