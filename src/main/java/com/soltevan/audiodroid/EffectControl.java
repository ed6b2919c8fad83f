/*
 * Builds one effect-parameter panel as a hand-laid-out ViewGroup with a name label, a
 * SeekBar-style slider, a value field, minus and plus buttons and a reset button. The current
 * value lives in `value` within minValue..maxValue and is mirrored as `progressPercent` (0 to 100)
 * on the slider. It is stored per effect and track in the default SharedPreferences under
 * "audiodroid_<effectName>_<trackIndex>". setEffect has to run first, because it sets the name,
 * range and step that the key and the value/progress mapping depend on. Edits from the slider,
 * field and buttons go through refreshDisplay, which formats the text by effect type and calls
 * notifyEditActivity.
 */
package com.soltevan.audiodroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public final class EffectControl extends ViewGroup
{
	String effectName;
	/**
	 * Effect type set in setEffect; it picks the branch in refreshDisplay and the name used in the
	 * preference key.
	 */
	int effectType;
	/**
	 * Number sent to EditActivity.onFxValue; setEffect makes it equal to the type for 1 to 20 and
	 * 0 for any other type.
	 */
	private int effectCode = 0;
	
	float defaultValue;
	float minValue;
	float maxValue;
	/**
	 * One fiftieth of the range, set in setEffect; each plus or minus tap moves value by this
	 * much, e.g. range 0 to 2 gives 0.04.
	 */
	float stepSize;
	
	private Context context;
	SharedPreferences preferences;
	
	private LinearLayout.LayoutParams sliderParams;
	private TextView label;
	
	CalcDisplay valueField;
	SliderBar slider;
	
	private View rightEdge;
	private View bottomEdge;
	private Button increaseButton, decreaseButton;
	private String valueText;
	/**
	 * Whole-semitone count from the last pitch refresh; notifyEditActivity sends it times 100,
	 * e.g. 2 becomes 200.
	 */
	double semitones;
	
	float value;
	/**
	 * Slider position from 0 to 100 derived from value; refreshDisplay sets it and the posted
	 * setProgress calls read it.
	 */
	float progressPercent;
	/**
	 * Set by the slider's touch listener on down and move, and cleared on up.
	 */
	boolean touching = false;
	
	/**
	 * Second part of the preference key; notifyEditActivity sends nothing for a negative index.
	 */
	int trackIndex;
	
	private ImageButton defaultButton;
	
	private SeekBar.OnSeekBarChangeListener seekListener;
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("boxing")
	
	public EffectControl(Context context)
	{
		super(context);
		
		this.context = context;
		this.sliderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// value starts at 1 and minValue at 0, but maxValue stays 0 until setEffect gives the
		// range, so the progress math relies on setEffect having run.
		this.semitones = 0.0; 
		this.value = 1f;
		
		this.trackIndex = 0;
		this.minValue = 0.0f;
		
		this.label = new TextView(context);
		this.decreaseButton = new Button(context);
		this.increaseButton = new Button(context);
		
		this.decreaseButton.setTextColor(0xffffffff);
		this.increaseButton.setTextColor(0xffffffff);
		// Two lines leave room for the PITCH_SEMITONES label, which puts the semitone count under
		// the name.
		this.label.setMaxLines(2);
		this.valueField = new CalcDisplay(context);
		this.valueField.setTextSize(8);
		this.valueField.setPadding(0, 0, 0, 0);
		this.label.setTextSize(10);
		this.valueField.setTextColor(0xff000000);
		
		this.slider = new SliderBar(context);
		int sliderColor = Color.argb(68, 22, 66, 44);
		this.label.setGravity(Gravity.CENTER_HORIZONTAL);
		this.rightEdge = new View(context);
		this.rightEdge.setBackgroundColor(0xff000000);
		this.bottomEdge = new View(context);
		this.bottomEdge.setBackgroundColor(0xff000000);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		this.setBackgroundColor(sliderColor);
		this.label.setTextColor(0xffffffff);
		
		this.decreaseButton.setBackgroundResource(2131165291);
		this.increaseButton.setBackgroundResource(2131165291);
		this.decreaseButton.setText("-");
		this.increaseButton.setText("+");
		this.decreaseButton.setPadding(0, 5, 0, 0);
		this.increaseButton.setPadding(0, 5, 0, 0);
		this.decreaseButton.setGravity(Gravity.CENTER);
		this.increaseButton.setGravity(Gravity.CENTER);
		this.decreaseButton.setTextSize(12);
		this.increaseButton.setTextSize(12);
		// A maximum of 100 lets the slider's progress read directly as a percent of the range.
		this.slider.setMax(100);
		this.slider.setProgress(0);
		// The anonymous listeners below reach this control through self.
		final EffectControl self = this;
		
		this.addView(this.label);
		this.addView(this.slider);
		this.addView(this.rightEdge);
		this.addView(this.bottomEdge);
		this.addView(this.valueField);
		this.addView(this.decreaseButton);
		this.addView(this.increaseButton);
		
		this.seekListener = new SeekBar.OnSeekBarChangeListener()
		{
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// SeekBar also calls this for setProgress calls made in code. Those only store the
				// current value; only user changes go through applyProgress.
				if (fromUser)
				{
					self.applyProgress(progress, true);
					return;
				}
				SharedPreferences.Editor editor = self.preferences.edit();
				editor.putFloat("audiodroid_" + self.effectName + "_" + String.valueOf(self.trackIndex), self.value);
				editor.apply();
			}
			public final void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public final void onStopTrackingTouch(SeekBar seekBar)
			{				
				// The touch listener runs before the SeekBar handles the same event, so on release
				// touching is already false and this last applyProgress stores the value without
				// reloading presets.
				int value = self.slider.getProgress();
				self.applyProgress(value, true);
			}
		};
		
		this.valueField.setGravity(Gravity.TOP);
		this.valueField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Done and Next keyboard actions commit; other actions return false so
				// the field handles them as usual.
				if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT))
				{
					// Text that Float.valueOf cannot parse, such as an empty field, falls into the
					// empty catch, leaving value unchanged while the action still returns true.
					try
					{
						String text = self.valueField.getText().toString();
						// Commas become dots because String.format in refreshDisplay uses the
						// default locale, which may write a decimal comma; e.g. "2,5" parses as
						// 2.5.
						float entered = Float.valueOf(text.replace(",", "."));
						
						if (self.effectType == EffectType.PITCH_CENTS)
						{
							// the field shows (value - 1200) / 100
							entered = (entered * 100.0f) + 1200.0f;
						}
						
						// Out-of-range input returns false before anything changes, so value,
						// display and slider stay as they were.
						if (entered > self.maxValue || entered < self.minValue)
						{
							return false;
						}
						self.value = entered;
						
						
						self.refreshDisplay(true);
						// Posted so it runs on the slider's queue after refreshDisplay has set
						// progressPercent; if the position changes, onProgressChanged then stores
						// the value.
						self.slider.post(new Runnable()
						{
							public final void run()
							{
								self.slider.setProgress((int) self.progressPercent);
							}
						});
					}
					catch (Exception e)
					{
					}
					
					return true;
				}
				return false;
			}
		});
			
		this.valueField.addTextChangedListener(new TextWatcher()
		{
			public final void afterTextChanged(@SuppressWarnings
			("unused") Editable arg0)
			{
				String text = self.valueField.getText().toString();
				
				if ((text.length() == 0) || ((text.length() == 1) && (text.charAt(0) == 45)))
				{
					return;
				}
			}
			
			public final void beforeTextChanged(@SuppressWarnings("unused") CharSequence arg0, 
												@SuppressWarnings("unused") int arg1,
												@SuppressWarnings("unused") int arg2, 
												@SuppressWarnings("unused") int arg3)
			{
			}
			
			public final void onTextChanged(@SuppressWarnings("unused") CharSequence arg0, 
											@SuppressWarnings("unused") int arg1,
											@SuppressWarnings("unused") int arg2, 
											@SuppressWarnings("unused") int arg3)
			{
			}
		});
				
		this.slider.setFocusable(true);
		// Returns false so the SeekBar still gets every event and moves as usual; this listener
		// only tracks touching.
		this.slider.setOnTouchListener(new View.OnTouchListener()
		{
			public final boolean onTouch(@SuppressWarnings("unused") View v, MotionEvent event)
			{
				int action = event.getAction();
				
				// touching decides whether applyProgress reloads presets.
				if (action == MotionEvent.ACTION_DOWN)
				{
					self.touching = true;
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					self.touching = false;
				}
				else if (action == MotionEvent.ACTION_MOVE)
				{
					self.touching = true;
				}
				return false;
			}
		});
		this.slider.setOnSeekBarChangeListener(seekListener);
		this.defaultButton = new ImageButton(this.context);
		this.defaultButton.setPadding(4, 4, 4, 4);
		this.defaultButton.setImageResource(R.drawable.default_button);
		this.defaultButton.setBackgroundColor(0);
		this.defaultButton.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				self.resetToDefault();
			}
		});
		this.addView(this.defaultButton);
		this.defaultButton.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	/**
	 * Goes through setValue, so the value is refreshed, notified and later stored, then notifies
	 * EditActivity once more.
	 */
	public final void resetToDefault()
	{
		this.setValue(this.defaultValue);
		this.notifyEditActivity();
	}
	
	/**
	 * Maps a slider percent linearly onto the range, e.g. range 0.5 to 2.0 at progress 40 gives
	 * 0.5 + 1.5 * 40 / 100 = 1.1. It then refreshes the display, which may snap pitch values, and
	 * stores the result under this effect's and track's key.
	 */
	final void applyProgress(int progress, boolean notifyChange)
	{
		this.progressPercent = progress;
		this.value = this.minValue + (this.maxValue - this.minValue) * this.progressPercent / 100.0F;
		
		this.refreshDisplay(true);
		android.content.SharedPreferences.Editor editor = this.preferences.edit();
		
		String key = this.effectName + "_" + String.valueOf(this.trackIndex);
		editor.putFloat("audiodroid_" + key, value);
		editor.apply();
		// While a finger is on the slider, the edit activity's control panel is marked
		// uninitialized and its selected preset is copied to spinnerSelection. For selections up
		// to 8, an EffectLoader(1) is posted on the preset spinner's queue; EditActivity.instance
		// must be set by then.
		if (touching)
		{
			EditActivity activity = EditActivity.instance;
			
			activity.controlPanel.initialized = false;
			activity.spinnerSelection = activity.controlPanel.selectedPreset;
			if (activity.spinnerSelection <= 8)
			{
				activity.controlPanel.initialized = false;
				activity.presetSpinner.post(activity.new EffectLoader(1));
			}
		}
	}
	
	/**
	 * Brings value, progressPercent, the value field and the label in line with the effect type.
	 * Pitch types snap value to whole semitones, the cents type shows the offset from 1200 in
	 * hundreds, and other types show the raw float. notifyChange controls notification in the two
	 * pitch branches; the last branch always notifies.
	 */
	@SuppressWarnings("boxing")
	final void refreshDisplay(boolean notifyChange)
	{
		if ((this.effectType == EffectType.PITCH_SEMITONES) || (this.effectType == EffectType.PITCH_RATIO))
		{
			// snap the ratio to whole semitones
			this.semitones = (Math.log(this.value) * 12.0 / Math.log(2.0));		
			this.semitones = Math.round(this.semitones);
			this.value = (float)(1 * Math.pow(2, this.semitones / 12)) ;

			// With range 0.5 to 2.0, the snapped 1.1225 sits at about 41.5 percent.
			this.progressPercent = (100f * (value - this.minValue) / (this.maxValue - this.minValue));
			if (notifyChange)
				this.notifyEditActivity();
			// Shows the ratio with one decimal, e.g. 1.1225 as "1.1"; PITCH_SEMITONES also puts
			// the count, e.g. "2.00", on the label's second line.
			this.valueText = String.format("%.1f", this.value);
			if (this.effectType == EffectType.PITCH_SEMITONES )
			{
				String text = String.format("%.2f", this.semitones); 
				this.label.setText(this.effectName + "\n" + text);
			}
			this.valueField.setDisplayText(this.valueText);
		}
		else if ( this.effectType == EffectType.PITCH_CENTS)
		{
			if (notifyChange)
				this.notifyEditActivity();
			this.progressPercent = (100f * (this.value - this.minValue) / (this.maxValue - this.minValue));
			// E.g. value 1450 shows as "2.50", the inverse of the conversion in the editor
			// listener.
			float temp = (this.value - 1200f) / 100f;
			this.valueText = String.format("%.2f", temp);
			this.valueField.setDisplayText(this.valueText);
		}
		else
		{
			this.valueText = String.valueOf(this.value);
			this.progressPercent = (100f * (value - minValue) / (this.maxValue - minValue));
			this.valueField.setDisplayText(this.valueText);
			this.notifyEditActivity();
		}
	}
	
	/**
	 * Reads the stored value for the track and updates the slider and text later on the UI queue.
	 * If the progress changes, setProgress stores the value. With notifyChange set, notification
	 * happens here and again inside refreshDisplay.
	 */
	public final void loadTrack(boolean notifyChange, int track)
	{
		this.trackIndex = track; 
		String key = this.effectName + "_" + String.valueOf(this.trackIndex);
		
		this.value = this.preferences.getFloat("audiodroid_" + key, this.defaultValue);

		// Same percent mapping as refreshDisplay, truncated to int, e.g. value 1.0 in range 0 to 2
		// gives 50.
		final int progress = (int) (100f * (this.value - this.minValue) / (this.maxValue - this.minValue));
		final EffectControl self = this;
		this.slider.post(new Runnable()
		{
			public final void run()
			{
				self.slider.setProgress(progress);
				{
					if (notifyChange)
						self.notifyEditActivity();
				}
				self.refreshDisplay(notifyChange);
			}
		});
	}
	
	/**
	 * Sets the display name and code from the type, stores the default and range, derives
	 * stepSize, and takes the current track from WaveTrackGroup when that instance exists. It then
	 * reads that track's stored value, falling back to defaultValue, and posts the matching slider
	 * position. It sets the label text but not the value field text.
	 */
	@SuppressWarnings("boxing")
	public final void setEffect(int effect, float defaultValue, float minValue, float maxValue)
	{

		this.effectType = effect;
		
		switch (this.effectType)
		{
		case 1: 
			effectName = context.getString(2131623991);
			effectCode = 1;
			break;
		case 2: 
			effectName = context.getString(2131624138);
			effectCode = 2;
			break;
		case 3: 
			effectName = context.getString(2131624119);
			effectCode = 3;
			break;
		case 4: 
			effectName = context.getString(2131624223);
			effectCode = 4;
			break;
		case 5: 
			effectName = context.getString(2131624156);
			effectCode = 5;
			break;
		case 6: 
			effectName = context.getString(2131624222);
			effectCode = 6;
			break;
		case 7: 
			effectName = "Karaoke";
			effectCode = 7;
			break;
		case 8: 
			effectName = context.getString(2131624186);
			effectCode = 8;
			break;
		case 9: 
			effectName = context.getString(2131624188);
			effectCode = 9;
			break;
		case 10: 
			effectName = context.getString(2131624187);
			effectCode = 10;
			break;
		case 11: 
			effectName = context.getString(2131624190);
			effectCode = 11;
			break;
		case 12: 
			effectName = context.getString(2131624108);
			effectCode = 12;
			break;
		case 13: 
			effectName = context.getString(2131624107);
			effectCode = 13;
			break;
		case 14: 
			effectName = context.getString(2131624110);
			effectCode = 14;
			break;
		case 15: 
			effectName = context.getString(2131624273);
			effectCode = 15;
			break;
		case 16: 
			effectName = context.getString(2131624274);
			effectCode = 16;
			break;
		case 17: 
			effectName = context.getString(2131624079);
			effectCode = 17;
			break;
		case 18: 
			effectName = context.getString(2131624077);
			effectCode = 18;
			break;
		case 19: 
			effectName = context.getString(2131624078);
			effectCode = 19;
			break;
		case 20: 
			effectName = context.getString(2131624076);
			effectCode = 20;
			break;
		// Any other type leaves an empty name and code 0.
		default: 
			effectName = "";
			effectCode = 0;
			break;
			
		}

		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepSize = ((this.maxValue - this.minValue) / 50.0F);
		
		if (WaveTrackGroup.instance != null)
			this.trackIndex = WaveTrackGroup.instance.selectedIndex;
		
		// Same key shape as in applyProgress, loadTrack, loadSavedValue and onProgressChanged;
		// changing it in one place would make the others read and write different entries.
		String key = this.effectName + "_" + String.valueOf(this.trackIndex);
		
		this.value = this.preferences.getFloat("audiodroid_" + key, this.defaultValue);
		int progress = (int) (100f * (this.value - minValue) / (maxValue - minValue));
		final EffectControl self = this;
		final int p = progress;
				
		this.slider.post(new Runnable()
		{
			public final void run()
			{
				self.slider.setProgress(p);
			}
		});
		this.label.setText(this.effectName);
	}
	
	/**
	 * Reads a track's stored value, or defaultValue when there is none, without changing this
	 * control's state or display.
	 */
	public final float loadSavedValue(int track)
	{
		String key = this.effectName + "_" + String.valueOf(track);
		
		return this.preferences.getFloat("audiodroid_" + key, this.defaultValue);
	}
		
	/**
	 * refreshDisplay notifies. The posted setProgress then stores the value.
	 */
	public final void setValue(float value)
	{
		this.value = value;
		this.refreshDisplay(true);

		final EffectControl self = this;
		this.slider.post(new Runnable()
		{
			public final void run()
			{
				self.slider.setProgress((int) self.progressPercent);
			}
		});
		// refreshDisplay has already set this same text; this writes it again.
		this.valueField.setDisplayText(this.valueText);
	}
	
	/**
	 * Sends the track, effect code, current value and semitones as cents to EditActivity.onFxValue
	 * with false as the last argument.
	 */
	public final void notifyEditActivity()
	{
		if (this.trackIndex >= 0)
		{
			EditActivity.onFxValue(trackIndex, effectCode, value, (float)(100 * semitones), false);
		}
	}
	
	/**
	 * Lays out children only when the bounds changed; h loses 5 pixels and btnS is a fifth of it.
	 * E.g. w = 200 and h = 300 after the cut give btnS = 60: label at x 30..195 in the top row,
	 * default button at x 0..60 and y 60..120, a slider 70 wide centred at x 100 from y 60 to 235,
	 * and the value field between the two buttons at y 240..300.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (!changed)
			return;
		
		int w = r - l;
		int h = b - t;
		h -= 5;
		
		int topY = 0;
		int margin = 5;
		int btnS = h / 5;
		int xOffset = 30;
		int txtX = 0 + btnS;
		int valueFieldY = 0 + h * 4 / 5;	
		int widgetX = (0 + w) / 2;
		
		this.label.layout(xOffset, topY, w - margin, topY + btnS);
		this.valueField.layout(txtX, valueFieldY, w - btnS, topY + h);
		this.decreaseButton.layout(0, valueFieldY, txtX, topY + h);
		this.increaseButton.layout(w - btnS, valueFieldY, w, topY + h);
		
		this.defaultButton.layout(0, topY + btnS, btnS, topY + 2 * btnS);
		
		this.decreaseButton.setWidth(btnS);
		this.increaseButton.setWidth(btnS);
		this.decreaseButton.setHeight(btnS);
		this.increaseButton.setHeight(btnS);
		this.slider.layout(widgetX - 35, topY + btnS, widgetX + 35, -5 + valueFieldY);
		
		this.rightEdge.layout(w - 2, 0, w, 50 + h);
		this.bottomEdge.layout(0, 48 + h, w, 50 + h);
		
		this.sliderParams.weight = 1.0F;
		this.sliderParams.gravity = Gravity.LEFT;
		this.slider.setLayoutParams(this.sliderParams);
		this.slider.setBackgroundColor(-12303292);
		// Re-posts the slider position from value after each such layout, using the same mapping
		// as loadTrack.
		final int progress = (int) (100f * (this.value - this.minValue) / (this.maxValue - this.minValue));
		final EffectControl self = this;
		this.slider.post(new Runnable()
		{
			public final void run()
			{
				self.slider.setProgress(progress);
			}
		});
		this.valueField.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		// The step buttons get their listeners here, so they respond only after a layout with
		// changed bounds; each tap moves value by stepSize, clamps it to the range and rounds it
		// to two decimals.
		this.decreaseButton.setOnClickListener(new View.OnClickListener()
		{

				public final void onClick(View paramView)
				{
					self.value -= self.stepSize;
					if (self.value < self.minValue)
					{
						self.value = self.minValue;
					}
					// Rounding to hundredths keeps float drift out of the shown text, e.g.
					// 0.9199999 becomes 0.92.
					self.value = (float) (Math.round(100.0 * self.value) / 100f);
					self.refreshDisplay(true);
					self.slider.post(new Runnable()
					{
						public final void run()
						{
							self.slider.setProgress((int) self.progressPercent);
						}
					});
				}
		});
		this.increaseButton.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View paramView)
			{
				// Mirror of the minus button: e.g. 1.0 + 0.04 becomes 1.04, clamped at maxValue.
				self.value += self.stepSize;
				if (self.value > self.maxValue)
				{
					self.value = self.maxValue;
				}
				self.value = (float) (Math.round(100.0 * self.value) / 100f);
				self.refreshDisplay(true);
				self.slider.post(new Runnable()
				{
					public final void run()
					{
						self.slider.setProgress((int) self.progressPercent);
					}
				});
			}
		});
	}
} /* end of class EffectControl */
