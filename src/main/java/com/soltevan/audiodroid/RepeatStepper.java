/*
 * Shows an integer in a stepper row made of a label, a minus button, a numeric field and a plus
 * button. Holding a button starts a Timer that ticks every 100 ms and posts each step to a
 * main-looper Handler. Each step moves value by 10 for the first ten ticks and by 100 after that,
 * snapping to that multiple, and shows the result. Typed text is parsed into value and reported to
 * target, except the first non-empty change after construction or setValue, which only sets
 * userEdited.
 */
package com.soltevan.audiodroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltatia.datacollection.measurements.video.PlaybackListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stepper for a repeat count. The field shows the negation of the number passed to setValue, and
 * user edits are passed negated to target.onProgress.
 */
public final class RepeatStepper extends ViewGroup
{
	private Button decreaseButton, increaseButton;
	private TextView label;
	CalcDisplay valueField;
	/**
	 * Number as shown in the field, i.e. the negation of what setValue received.
	 */
	int value;
	PlaybackListener target;
	Timer increaseTimer;
	/**
	 * Ticks since the current press began; the tick code reads it to switch from steps of 10 to
	 * steps of 100, and release resets it to 0.
	 */
	int increaseSteps = 0;
	Timer decreaseTimer;
	int decreaseSteps = 0;
	/**
	 * False until one non-empty text change has been seen since construction or setValue; while it
	 * is false, that change is skipped instead of parsed.
	 */
	boolean userEdited;
	
	Handler handler;
	
	@SuppressWarnings("boxing")
	public RepeatStepper(Context context)
	{
		super(context);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		setLayoutParams(layoutParams);
		
		this.decreaseButton = new Button(context);
		this.increaseButton = new Button(context);
		this.valueField = new CalcDisplay(context);
		this.label = new TextView(context);
		
		this.decreaseButton.setText("-");
		this.increaseButton.setText("+");
		this.decreaseButton.setBackgroundResource(2131165290);
		this.increaseButton.setBackgroundResource(2131165290);
		this.decreaseButton.setTextColor(0xffffffff);
		this.increaseButton.setTextColor(0xffffffff);
		this.label.setText(context.getString(R.string.repeat));
		this.label.setTextColor(0xffffffff);
		this.valueField.setInputType(2);
		this.label.setPadding(0, 0, 0, 0);
		this.label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		this.valueField.setDisplayText("0");
		this.valueField.setTextSize(8);
		this.label.setTextSize(8);
		
		addView(this.decreaseButton);
		addView(this.increaseButton);
		addView(this.valueField);
		addView(this.label);
		
		this.value = 0;
		// Timer tasks run on the Timer's own thread, so each tick is posted through this
		// main-looper handler to change the views on the UI thread.
		this.handler = new Handler(android.os.Looper.getMainLooper());
		
		setBackgroundResource(R.drawable.list_item);
		this.userEdited = false;
		final RepeatStepper self = this;
		this.valueField.addTextChangedListener(new TextWatcher()
		{
			public final void afterTextChanged(Editable edit)
			{
				String value = edit.toString();
				try
				{
					if (value.length() > 0)
					{
						if (self.userEdited)
						{
							// Integer.valueOf throws on text such as a lone "-", and the empty
							// catch leaves value and target untouched.
							self.value = Integer.valueOf(value).intValue();
							self.target.onProgress(-self.value);
						}
						else
							self.userEdited = true;
					}
				}
				catch (Exception ex)
				{
				}
			}
			
			public final void beforeTextChanged(@SuppressWarnings("unused") CharSequence s,
					@SuppressWarnings("unused") int start,@SuppressWarnings("unused") int count,
					@SuppressWarnings("unused") int after)
			{
			}
			
			public final void onTextChanged(@SuppressWarnings("unused") CharSequence s, 
					@SuppressWarnings("unused") int start, 
					@SuppressWarnings("unused") int before,
					@SuppressWarnings("unused") int count)
			{
			}

		});
		this.decreaseButton.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressWarnings("boxing")
			@SuppressLint("ClickableViewAccessibility")
			
			public final boolean onTouch(@SuppressWarnings("unused") View v, MotionEvent event)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					// Each press makes a fresh Timer with zero delay, so the first step happens at
					// once and then every 100 ms until release or cancel.
					self.decreaseTimer = new Timer();
					self.decreaseTimer.scheduleAtFixedRate(new TimerTask()
					{
						public final void run()
						{
							self.handler.post(new Runnable()
							{
								public final void run()
								{
									// Ticks 0 to 9 step by 10 and later ticks by 100; subtracting
									// the remainder snaps toward zero, since Java's % keeps the
									// dividend's sign. E.g. 25 becomes 15 and then 10, while -5
									// becomes -15 and then -10.
									if (self.decreaseSteps / 10 == 0)
									{
										self.value -= 10;
										self.value -= self.value % 10;
									}
									else
									{
										self.value -= 100;
										self.value -= self.value % 100;
									}
									self.valueField.setDisplayText(String.valueOf(self.value));
									++self.decreaseSteps;
								}
							});
						}
					}, 0L, 100L);
				}
				else if (((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) && (self.decreaseTimer != null))
				{
					try
					{
						self.decreaseSteps = 0;
						self.decreaseTimer.cancel();
					}
					catch (Exception e)
					{
					}
				}
				// Returning false lets the button still handle the touch as usual.
				return false;
			}
		});
		self.increaseButton.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressWarnings("boxing")
			@SuppressLint("ClickableViewAccessibility")
			
			public final boolean onTouch(@SuppressWarnings("unused") View v, MotionEvent event)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					self.increaseTimer = new Timer();
					self.increaseTimer.scheduleAtFixedRate(new TimerTask()
					{
						public final void run()
						{
							self.handler.post(new Runnable()
							{
								public void run()
								{
									// E.g. 25 + 10 = 35 snaps to 30, and after ten ticks 30 + 100
									// = 130 snaps to 100.
									if (self.increaseSteps / 10 == 0)
									{
										self.value += 10;
										self.value -= self.value % 10;
									}
									else
									{
										self.value += 100;
										self.value -= self.value % 100;
									}
									self.valueField.setDisplayText(String.valueOf(self.value));
									++self.increaseSteps;
								}
							});
						}
					}, 0L, 100L);
				}
				else if (((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) && (self.increaseTimer != null))
				{
					try
					{
						self.increaseSteps = 0;
						self.increaseTimer.cancel();
					}
					catch (Exception e)
					{
					}
				}
				return false;
			}
		});
		this.valueField.setSelected(false);
		// Asks the input method manager to hide the keyboard for the field's window; any exception
		// is ignored.
		final View tv = self.valueField;
		try
		{
			if (tv != null)
			{
				InputMethodManager manager = (InputMethodManager) tv.getContext().getSystemService("input_method");
				if (manager != null)
					manager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Splits the width into 15 segments: 3 each for the label, minus and plus, and the rest for
	 * the field. E.g. width 310 gives segment 20, with the label at 0..60, minus at 60..120, the
	 * field at 120..250 and plus at 250..310, so the field takes the remainder.
	 */
	@Override
	protected final void onLayout(@SuppressWarnings("unused") boolean bool, int left, int top, int right, int bottom)
	{
		int width = right - left;
		int height = bottom - top;
		int segment = width / 15;
		
		this.label.layout(0, 0, 3 * segment, height);
		this.decreaseButton.layout(3 * segment, 0, 6 * segment, height);
		this.valueField.layout(6 * segment, 0, width - 3 * segment, height);
		this.increaseButton.layout(width - 3 * segment, 0, width, height);
	}
	
	/**
	 * Stores and shows the negation, e.g. setValue(3) shows "-3", and clears userEdited so the
	 * next non-empty text change is skipped instead of sent to target.
	 */
	public final void setValue(int value)
	{
		this.value = -value;
		this.userEdited = false;
		this.valueField.setDisplayText(String.valueOf(this.value));
	}
}
