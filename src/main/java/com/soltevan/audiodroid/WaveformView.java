package com.soltevan.audiodroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.soltevan.audiodroid.soundfile.AudioClip;

/**
 * The waveform of one track. Positions are in pixels of the whole wave at the current zoom level:
 * 50 dp a second at zoom 1, doubled by each zoom step. The view shows the wave from the scroll
 * position, moved right by the track's offset, with the selection between two pixel positions.
 */
public final class WaveformView extends View
{
	public interface OnTouchListener
	{
		void onScroll(float x, boolean fromUser);
		void onMove(float x);
		void onTouchUp();
		void onFling(float velocity);
		/** pinch out: zoom in */
		void onStartDrag();
		/** pinch in: zoom out */
		void onEndDrag();
	}

	static final int MAX_ZOOM = 64;

	TrackView owner;
	EndMarkerView leftHandle, rightHandle;
	int shiftPx, scrollPx, contentWidth, viewHeight, viewWidth;
	boolean layoutChanged;

	private AudioClip audio;
	private OnTouchListener listener;
	private float density = 1.0F;
	private int zoomLevel = 1;
	private int selectionStart, selectionEnd;
	private final Paint wavePaint = new Paint(), selectionPaint = new Paint();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaleGestures;

	//------------------------
	//------------------------
	public WaveformView(Context context)
	{
		super(context);
		wavePaint.setColor(Color.rgb(80, 200, 120));
		selectionPaint.setColor(Color.argb(70, 255, 255, 255));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
			{
				if (listener != null)
					listener.onFling(vx);
				return true;
			}
		});
		scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{
				if (listener == null)
					return;
				if (detector.getScaleFactor() > 1.0F)
					listener.onStartDrag();
				else
					listener.onEndDrag();
				// every track takes the pinched track's zoom
				WaveTrackGroup.instance.applyGain(zoomLevel);
			}
		});
	}

	public void setListener(OnTouchListener listener)
	{
		this.listener = listener;
	}

	//------------------------
	//------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleGestures.onTouchEvent(event);
		gestures.onTouchEvent(event);
		if (listener == null || scaleGestures.isInProgress())
			return true;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				listener.onScroll(event.getX(), false);
				break;
			case MotionEvent.ACTION_MOVE:
				listener.onMove(event.getX());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				listener.onTouchUp();
				break;
		}
		return true;
	}

	//------------------------
	//------------------------
	public void clear()
	{
		audio = null;
		contentWidth = 0;
		scrollPx = 0;
		selectionStart = selectionEnd = 0;
		invalidate();
	}

	public boolean isLoaded()
	{
		return audio != null;
	}

	public boolean hasAudio()
	{
		return audio != null && audio.getSamples() != null;
	}

	public void setAudio(AudioClip clip)
	{
		audio = clip;
		updateWidth();
		invalidate();
	}

	public void setDensity(float density)
	{
		this.density = density;
		updateWidth();
	}

	private void updateWidth()
	{
		contentWidth = hasAudio() ? secondsToPixels(audio.getDuration()) : 0;
	}

	public int getMaxScroll()
	{
		return contentWidth;
	}

	public void setScroll(int px)
	{
		scrollPx = px;
		invalidate();
	}

	public int getScroll()
	{
		return scrollPx;
	}

	public void setTrackOffset(int px)
	{
		shiftPx = px;
		invalidate();
	}

	//------------------------
	// Units
	//------------------------
	private double pixelsPerSecond()
	{
		return 50.0 * density * zoomLevel;
	}

	public int secondsToPixels(double seconds)
	{
		return (int) Math.round(seconds * pixelsPerSecond());
	}

	public double pixelsToSeconds(int px)
	{
		return px / pixelsPerSecond();
	}

	public int millisToPixels(int millis)
	{
		return secondsToPixels(millis / 1000.0);
	}

	public int secondsToSamples(double seconds)
	{
		return audio == null ? 0 : (int) Math.round(seconds * audio.getSampleRate());
	}

	public int pixelsToSamples(int px)
	{
		return secondsToSamples(pixelsToSeconds(px));
	}

	/** The track offset in samples. */
	public int getSampleOffset()
	{
		return pixelsToSamples(shiftPx);
	}

	/** The track offset in ms. */
	public int getTimeOffset()
	{
		return (int) Math.round(pixelsToSeconds(shiftPx) * 1000.0);
	}

	public int getWaveWidth()
	{
		return contentWidth;
	}

	//------------------------
	// Zoom: positions in pixels are scaled with the level.
	//------------------------
	public int getZoomLevel()
	{
		return zoomLevel;
	}

	public void setZoomLevel(int level)
	{
		level = Math.max(1, Math.min(MAX_ZOOM, level));
		if (level == zoomLevel)
			return;
		double f = (double) level / zoomLevel;
		zoomLevel = level;
		selectionStart = (int) Math.round(selectionStart * f);
		selectionEnd = (int) Math.round(selectionEnd * f);
		scrollPx = (int) Math.round(scrollPx * f);
		shiftPx = (int) Math.round(shiftPx * f);
		updateWidth();
		invalidate();
	}

	public void zoomIn()
	{
		setZoomLevel(zoomLevel * 2);
	}

	public void zoomOut()
	{
		setZoomLevel(zoomLevel / 2);
	}

	//------------------------
	// Selection
	//------------------------
	public void setSelection(int start, int end, int offsetPx)
	{
		selectionStart = start;
		selectionEnd = end;
		shiftPx = offsetPx;
	}

	public int getSelectionStart()
	{
		return selectionStart;
	}

	public void setSelectionStart(int px)
	{
		selectionStart = px;
	}

	public int getSelectionEnd()
	{
		return selectionEnd;
	}

	public void setSelectionEnd(int px)
	{
		selectionEnd = px;
	}

	//------------------------
	// One vertical line a pixel, from the lowest to the highest sample under it.
	//------------------------
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!hasAudio())
			return;
		short[] samples = audio.getSamples();
		int height = getHeight();
		float mid = height / 2.0F;
		canvas.drawRect(selectionStart - scrollPx, 0, selectionEnd - scrollPx, height, selectionPaint);
		for (int x = Math.max(0, shiftPx - scrollPx); x < getWidth(); x++) {
			int wavePx = x + scrollPx - shiftPx;
			if (wavePx >= contentWidth)
				break;
			int from = pixelsToSamples(wavePx), to = Math.min(samples.length, Math.max(from + 1, pixelsToSamples(wavePx + 1)));
			int min = 0, max = 0;
			for (int i = from; i < to; i++) {
				min = Math.min(min, samples[i]);
				max = Math.max(max, samples[i]);
			}
			canvas.drawLine(x, mid - max * mid / 32768.0F, x, mid - min * mid / 32768.0F + 1, wavePaint);
		}
	}
}
