/*
 * Builds a horizontal bar of five icon-and-text buttons that start the main editor actions:
 * reload, project manager, track sequencing, backup and share. Setup reads display density, styles
 * and adds the buttons, and wires each click to an EditActivity method or dialog, so
 * EditActivity.instance must already exist. Sequencing runs on a worker thread that renders each
 * changed track through the ControlPanel, while a timer mirrors progress into a non-cancelable
 * ProgressDialog. Both handlers post to the main looper, so every dialog and track update happens
 * on the UI thread.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braleno.sdk.AMSDK;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeMenuButtons extends ViewGroup {
	
    /**
     * Holds the most recently initialized bar so other classes can reach it without a reference.
     */
    static HomeMenuButtons instance;
    
    private Button reloadButton;
    private Button projectButton;
    private Button sequenceButton;
    private Button backupButton;
    private Button shareButton;
    
    /**
     * Array order is both the add order and the left-to-right layout order in onLayout.
     */
    private Button[] buttonList;
    
    Context context;

    ProgressDialog progressDialog;
    ControlPanel controlPanel;
    
    public static float textSize = 9.0f;
    
    Handler progressHandler;
    Handler updateHandler;
    
	/**
	 * Reset to zero at the start of each sequence run.
	 */
	int trackCursor = 0;

	public HomeMenuButtons(Context context) {
		super(context);
		initViews(context);
	}
	
	public HomeMenuButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public HomeMenuButtons(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@TargetApi(21)
	public HomeMenuButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

    private void initViews(Context context) {
    	
    	this.context = context;
    	
    	reloadButton = new Button(context);
        projectButton = new Button(context);
        sequenceButton = new Button(context);
        backupButton = new Button(context);
        shareButton = new Button(context);

		// Writes the shared static TrackView.density, which also sizes this bar's icons.
		DisplayMetrics outMetrics = EditActivity.instance.getResources().getDisplayMetrics();
		if(outMetrics != null) {
			TrackView.density = outMetrics.density;
		} else {
			TrackView.density = 1.0f;
		}
        
    	// Converts 24 dp to pixels; for example, density 2.0 gives 48 px icons.
    	int size = (int)(TrackView.density * 24.0f);
    	
        setBackgroundResource(R.drawable.gradient);
        
        setButtonIcon(context, reloadButton, R.drawable.sync, size, size); 
        setButtonIcon(context, projectButton, R.drawable.ic_launcher, size, size); 
        setButtonIcon(context, sequenceButton, R.drawable.debug, size, size); 
        setButtonIcon(context, backupButton, R.drawable.swap, size, size); 
        setButtonIcon(context, shareButton, R.drawable.share, size, size); 
        
        instance = this;
        
        // Main-looper handlers let the timer thread and the worker thread touch views safely on
        // the UI thread.
        progressHandler = new Handler(Looper.getMainLooper());
        updateHandler = new Handler(Looper.getMainLooper());
        
    	// Built against the activity rather than this view's context; since it is not cancelable,
    	// it stays up until the run hides it.
    	progressDialog = new ProgressDialog(EditActivity.instance);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressDialog.setTitle(R.string.title_sequence);
    	progressDialog.setIndeterminate(false);
    	progressDialog.setCancelable(false);
        
        buttonList = new Button[5];
    	buttonList[0] = reloadButton;
    	buttonList[1] = projectButton;
    	buttonList[2] = sequenceButton;
    	buttonList[3] = backupButton;
    	buttonList[4] = shareButton;
    	
        reloadButton.setText(context.getString(R.string.title_load));
        projectButton.setText(context.getString(R.string.config_home));
        sequenceButton.setText(context.getString(R.string.menu_sequence));
        backupButton.setText(context.getString(R.string.menu_backup));
        shareButton.setText(context.getString(R.string.menu_share));
        
    	for(int i=0; i < buttonList.length; i++) {
    		buttonList[i].setBackgroundResource(R.drawable.selector);
    		buttonList[i].setPadding(5, 5, 5, 5);
    		buttonList[i].setTextColor(Color.WHITE);
    		buttonList[i].setTextSize(textSize);
    		buttonList[i].setGravity(Gravity.CENTER);
        	addView(buttonList[i]);
    	}	
    	
    	reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditActivity.instance.reloadProject();
			}
		});
      
        sequenceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locked installs get the upgrade dialog, and no rendering starts.
				LicenseChecker checker = LicenseChecker.getInstance(context);
				if(!checker.isUnlocked()) {
					EditActivity.instance.showUpgradeDialog(null);
					return;
				}
				// A null handler means no caller is notified when the run finishes.
				runSequence(null);
			}
        });
        
        this.projectButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
            	EditActivity instance = EditActivity.instance;
                try {
                	// With a peer selected, the project screen opens directly; otherwise the user
                	// is asked through a three-button dialog.
                	if(instance.isPeerSelected) {
                		Intent intent = new Intent(instance, ProjectActivity.class);
						instance.startActivityForResult(intent, 0);
					} else {
	       	        	 AlertDialog.Builder builder = new AlertDialog.Builder(instance);
	       	        	 
	       	        	 // Initializes the peer prompt controller before the dialog whenever AMSDK
	       	        	 // reports that its init did not succeed.
	       	        	 if (!AMSDK.isInitSuccess()) {
	       	        		 instance.peerPromptController.initialize();
						 }

	       	        	 builder.setTitle("Project Manager");
	       	        	 
	       	        	 builder.setMessage(instance.getString(R.string.prompt_proj_manager));
	       	        	 
	       	        	 builder.setPositiveButton(instance.getString(R.string.text_yes), new EditActivity.ProjectYesListener(instance));
	       	        	 builder.setNegativeButton(instance.getString(R.string.text_no), new EditActivity.ProjectNoListener(instance));
	       	        	 builder.setNeutralButton(instance.getString(R.string.title_wifi), new EditActivity.ProjectWifiListener(instance));
	       	        	 
	       	             // If showing the dialog throws, the prompt text is toasted and the store
	       	             // listing opens instead.
	       	             try {
	       	                 builder.show();
	       	             } catch (Exception e) {
	       	            	 instance.showToast(instance.getString(R.string.prompt_proj_manager));
	       	            	 EditActivity.openStoreListing(instance.appContext, "com.soltevan.audiodroidunlocker");
	       	            	 return;
	       	             }
	       	        }
				} catch (Exception e) {
					// Failures while a peer is selected are dropped silently; the store listing
					// opens only when no peer is selected.
					if(!instance.isPeerSelected) {
						EditActivity.openStoreListing(instance.appContext, "com.soltevan.audiodroidunlocker");
					}					
				}
            }
        });
        
        backupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditActivity.instance.saveBackupProject();
			}
		});
        
        shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditActivity.instance.shareOrSave();
			}
		});
    }

	/**
	 * Renders every track that has changes on a background thread, showing progress, then calls
	 * onSequenceComplete and optionally messages syncHandler.
	 */
	public final void runSequence(final Handler syncHandler) {
        // Lazily fetched from the application on the first run.
        if(controlPanel == null)
        	controlPanel = AudioDroidApplication.getInstance().controlPanel;
        
        // A failure to show the dialog only produces a toast; rendering still proceeds.
        try {
        	progressDialog.show();
        } catch(Exception e) {
        	EditActivity.instance.showToast(EditActivity.instance.getString(R.string.prompt_power_sequence));
        }
        
        // polls the processing progress and mirrors it in the dialog
        final Timer progressTimer = new Timer();
		// Track count is captured once, so tracks added during the run do not change the polling
		// loop.
		final int trackCount = WaveTrackGroup.instance.trackCount;
        // Fires every 10 ms from time zero on the timer thread, keeping the reading only when it
        // lies strictly between 0 and 100.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
            	double value = 0;
            	for(int k=0; k < trackCount; k++) {
                	double gainValue = EditActivity.getProgress() * 100.0;
                	if(gainValue != 0.0 && gainValue != 100.0) {
                		value = gainValue;
                	}
            	}
            	final double value2 = value;
				progressHandler.post(new Runnable() {
	            	public void run() {
	            		// For example, progress 0.42 gives 42 and a determinate bar at 42;
	            		// progress 1.0 gives 100, which is filtered to 0, so the bar turns
	            		// indeterminate.
	            		if(value2 == 0.0 || value2 >= 99.0) {
	            			progressDialog.setIndeterminate(true);
	            		} else {
	            			progressDialog.setIndeterminate(false);
	            		}
	            		progressDialog.setProgress((int)value2);
	            	}
	            });
            }
        },  0, 10);
        
        // Tracks are rendered one after another off the main thread, so a blocking renderTrack
        // does not freeze the UI.
        Thread trackThread = new Thread(new Runnable() {
        	@Override
            public final void run() {
            	
				Map<Integer, TrackView> trackList = WaveTrackGroup.instance.tracks;
				int trackIndex = 0;
	        	trackCursor = 0;
				
				for(Map.Entry<Integer, TrackView> entry : trackList.entrySet()) {
					
					int trackId = entry.getKey();
					final TrackView track = trackList.get(trackId);
					
					final int offset = track.getTrackOffset();
					
					// Unchanged tracks are skipped, but the index still advances so it keeps
					// matching the iteration position passed to hasTrackChanges and renderTrack.
					if(!controlPanel.hasTrackChanges(trackIndex)) {
						trackIndex++;
						continue;
					}

					final int n = trackIndex;
					progressHandler.post(new Runnable() {
		            	public void run() {
		            		// The title is 1-based: the track at index 2 shows 3 in the formatted
		            		// title.
		            		String title = String.format(EditActivity.instance.getString(R.string.title_sequence), n + 1);
		            		progressDialog.setTitle(title);
		            	}
		            });

					// Each track gets a fresh timer, which is handed to renderTrack and cancelled
					// after it returns; errors from cancel are ignored.
					Timer sequenceTimer = new Timer();
	            	controlPanel.renderTrack(trackId, trackIndex, sequenceTimer, true, offset);
					
	            	// Restores the offset captured before rendering, applied on the UI thread.
	            	updateHandler.post(new Runnable() {
	            		public void run() {
	            			track.setTrackOffset(offset);
	            		}
	            	});
	            	
	            	try {
	            		sequenceTimer.cancel();
	            	} catch(Exception e) {
	
	            	}
					trackIndex++;
				}
            	
				// Stops the progress polling once all tracks have been processed.
				progressTimer.cancel();

				progressHandler.post(new Runnable() {
	            	public void run() {
	            		 progressDialog.hide();
	            		 controlPanel.onSequenceComplete();
	            	}
	            });
				
				// Signals the caller with an empty message after the completion work has been
				// posted.
				if(syncHandler != null) {
	            	Message msg = new Message();
	    			syncHandler.sendMessage(msg);
				}
            }
        });
         
        trackThread.start();
    }
    
	
	/**
	 * Splits the width into equal slices; for example, 1000 px gives five 200 px buttons at full
	 * height. Layout is skipped when bounds are unchanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    	
		if(!changed) {
			return;
		}
	    	
	    int itemWidth = (r - l) / buttonList.length;
	    int itemHeight = (b - t);
	    	
	    for(int i=0; i< buttonList.length; i++) {
	        buttonList[i].layout(i * itemWidth, 0, (i+1) * itemWidth, itemHeight);
	    }
	}
	
	/**
	 * Decodes the full resource, then scales it to the exact size with filtering off.
	 */
	private static Drawable createScaledDrawable(Context p_context, int p_resource, int p_width, int p_height) {

	    Bitmap r_bitmap = BitmapFactory.decodeResource(p_context.getResources(), p_resource);

	    r_bitmap = Bitmap.createScaledBitmap(r_bitmap, p_width, p_height, false);

	    return new BitmapDrawable(p_context.getResources(), r_bitmap);
	}
	
	/**
	 * Places the scaled icon above the button text at its intrinsic (scaled) bounds.
	 */
	public static void setButtonIcon(Context context, Button button, int iconRes, int width, int height) {
		Drawable buttonbackImage = createScaledDrawable(context, iconRes, width, height);
		button.setCompoundDrawablesWithIntrinsicBounds(null, (Drawable)buttonbackImage, null, null);
	}
}
