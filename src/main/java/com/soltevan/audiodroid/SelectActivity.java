package com.soltevan.audiodroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MergeCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.soltevan.audiodroid.soundfile.AudioClip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectActivity extends ListActivity {

    private static int toggleCount = 0;	// Keeps track of toggle for buttons
	private SearchView searchView;

	SimpleCursorAdapter cursorAdapter;

	// The columns we want to return from each query
	private static final String[] internalColumns = {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};

	private static final String[] externalColumns = {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};

	private boolean showAllFiles;
	private HashMap<Integer, String> pathsByPosition;
	private AdController buttonController;

	Context appContext;
    private boolean premium;

    @SuppressLint("InlinedApi")
	@Override
       public void onCreate(Bundle icicle) {
		super.onCreate(icicle);        
		
		appContext = this.getApplicationContext();

		premium = LicenseChecker.getInstance(appContext).isUnlocked();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 

		handler = new Handler(Looper.getMainLooper());

		showAllFiles = false;
		pathsByPosition = new HashMap<Integer, String>();
		
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showErrorDialog(this.getResources().getText(R.string.sdcard_readonly));
			return;
		} else if (status.equals(Environment.MEDIA_SHARED)) {
			showErrorDialog(this.getResources().getText(R.string.sdcard_shared));
			return;
		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			showErrorDialog(this.getResources().getText(R.string.no_sdcard));
			return;
		}

		setContentView(R.layout.select_activity);
		Button cBanner = (Button) findViewById(R.id.clickbutton);
		if( toggleCount == 1 ){
			buttonController = new AdController(this, cBanner, true);
			toggleCount = 0;
		} else {
			buttonController = new AdController(this, cBanner, false);
			toggleCount++;
		}
		try {
			// Get a cursor for the list of audio files.
			Cursor c = queryAudioByFilter("");

			// Set up the cursor adapter so that each row in the list is populated
			// with the artist, album and title.
			String[] from = new String[] {		// DB Columns to bind from
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media._ID
			};
			int[] to = new int[] {				// Views to bind to 
				R.id.artist,					// Artist Field
				R.id.album,						// Album Field
				R.id.title,						// Title Field
				R.id.select_option_icon,		// Same Field bind twice 
				R.id.popup_option_icon	  		//  for the two special views
			};

			cursorAdapter = new SimpleCursorAdapter(this, R.layout.list_item, c, from, to, 0);
			setListAdapter(cursorAdapter);
			getListView().setItemsCanFocus(true);	// Allows onClicks on the row views to work
		} catch (SecurityException e) {
			Log.e("AudioDroid", e.toString());
			Toast.makeText(getApplicationContext(),"Cannot Open Select Activity ", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} catch (IllegalArgumentException e) {
			Log.e("AudioDroid", e.toString());
			Toast.makeText(getApplicationContext(),"Cannot Open Select Activity ", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}



		cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, final Cursor cursor, int columnIndex) {
				
				if ( view.getId() == R.id.popup_option_icon ) {
					// Handle Pop Up Options Menu Button
					ImageView subView = (ImageView)view; // Get View

					subView.setOnClickListener(new View.OnClickListener() {	// Set onclick with openContextMenu
						@Override
						public void onClick(View v) {
							SelectActivity.this.openContextMenu(v);
						}
					});
					return true;
				} else if ( view.getId() == R.id.select_option_icon ) {
					// Handle Select Icon and Background
					ImageView iView = (ImageView)view;
					
					if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
						iView.setImageResource(R.drawable.folder_orange_ringtone);
						((View)iView.getParent()).setBackground(ContextCompat.getDrawable(appContext, R.color.ringtones_status));
					} else if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_ALARM)) != 0) {
						iView.setImageResource(R.drawable.folder_blue_alarm);
						((View)iView.getParent()).setBackground(ContextCompat.getDrawable(appContext, R.color.alarm_status));
					} else if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
						iView.setImageResource(R.drawable.folder_green_notification);
						((View)iView.getParent()).setBackground(ContextCompat.getDrawable(appContext, R.color.notifications_status));
					} else if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_MUSIC)) != 0) {
						iView.setImageResource(R.drawable.folder_yellow_music);
						((View)iView.getParent()).setBackground(ContextCompat.getDrawable(appContext, R.color.music_status));
					}

					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					if( !AudioClip.isSupportedFile(path) ){
						((View)iView.getParent()).setBackground(ContextCompat.getDrawable(appContext, R.color.blocked_status));
					}

					return true;
				}

				return false;
			}
		});
		registerForContextMenu(getListView());
        
    }
    Handler handler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                if (resultCode != RESULT_OK)
                    return;

                this.setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.select_menu, menu);

		searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					refreshList();
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					refreshList();
					return true;
				}
			});
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
		
		// Show all items; the show-all-files item is disabled once it is on
		menu.findItem(R.id.menu_new).setVisible(true);
		menu.findItem(R.id.menu_record).setVisible(true);
		menu.findItem(R.id.menu_show_all_files).setVisible(true);
        menu.findItem(R.id.menu_show_all_files).setEnabled(!showAllFiles);
		menu.findItem(R.id.menu_revert).setVisible(true);

		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_new:
			com.soltevan.audiodroid.EditActivity.showErrorDialog(this);
			return true;
			
		case R.id.menu_record: 
		    try
		    {
				Intent intent2 = new Intent("android.intent.action.EDIT", Uri.parse("record"));
				intent2.setClassName("com.soltevan.audiodroid", "com.soltevan.audiodroid.SoundRecorder");
				this.startActivityForResult(intent2, 1);
		    }
		    catch (Exception e)
		    {
			    Log.e("AudioDroid", "Couldn't start editor");
			}
			return true;
			
		case R.id.menu_show_all_files:
		    this.showAllFiles = true;
		    refreshList();
			return true;
			
		case R.id.menu_revert:
            onBackPressed();
			return true;

		default:
			return false;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Get the data on the chosen menu option
		Cursor cursor = cursorAdapter.getCursor();
		cursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);

		// Set the context menu header
		menu.setHeaderTitle(cursor.getString (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.TITLE)));
		
		// Add select and view options to all menus
		menu.add(0, 4, 0, R.string.alert_dialog_select);
		menu.add(0, 5, 0, R.string.alert_dialog_view);
		
		// Build menu
		if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
		    menu.add(0, 6, 0, R.string.alert_dialog_set_ringtone);
		    menu.add(0, 7, 0, R.string.alert_dialog_assign_ringtone_to_contact);
		} else if (cursor.getInt (cursor.getColumnIndexOrThrow (MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
			menu.add(0, 6, 0, R.string.alert_dialog_set_notification);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		cursorAdapter.getCursor().moveToPosition(position);
		switch (item.getItemId()) {

		case 4:	// select
			finishWithSelection();
			return true;

		case 5:	// view
			Cursor cursor = cursorAdapter.getCursor();
			CharSequence message;
			if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)).equals(
					getResources().getText(R.string.unknown_artist_name)))
				message = getResources().getText(R.string.artist_unknown);
			else
				message = getResources().getText(R.string.artist_known);

			CharSequence title;
			if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0)
				title = getResources().getText(R.string.ringtone);
			else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0)
				title = getResources().getText(R.string.alarm);
			else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0)
				title = getResources().getText(R.string.notification);
			else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0)
				title = getResources().getText(R.string.music);
			else
				title = getResources().getText(R.string.sound);

			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Cursor cursor = cursorAdapter.getCursor();
						cursor.moveToPosition(position);
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						File f = new File(path);

						if (!f.exists()) {
							showErrorDialog(getResources()
									.getText(R.string.could_not_delete));
							return;
						}

						if (f.exists()) {
							if (!f.delete()) {
								showErrorDialog(getResources()
										.getText(R.string.could_not_delete));
							}
						}

						// Update media database
						Uri uri = Uri.fromFile(f);

						// Send out message to update media database
						EditActivity.instance.sendBroadcast(
								new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

						// Refresh the list
						refreshList();
						
						// Refresh again shortly to allow the media scan to finish
						handler.postDelayed(new Runnable() {
						    public void run() {
						    	refreshList();
						    }
						}, 100);
					}
				})
				.setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setCancelable(true).show();

			return true;

		case 6:	// set as ringtone or notification
			// Get data for currently selected option
			Cursor c = cursorAdapter.getCursor();
			// Check type of row currently selected
			if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, getSelectedUri());
				Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
			} else {
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
				Toast.makeText(this, R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();
			}
			return true;
			
		case 7:	// assign to contact
			return openContactChooser();

		default:
			return super.onContextItemSelected(item);
		}
	}

	@SuppressLint("InlinedApi")
	private Uri getSelectedUri() {
		Uri uri;
		Cursor cursor = cursorAdapter.getCursor();
		
		int external_column_index = cursor.getColumnIndex("\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"" );
		int internal_column_index = cursor.getColumnIndex("\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"" );
		if( internal_column_index == -1 ) 
			internal_column_index = external_column_index;
		
	
		try
		{
		   uri = Uri.parse( cursor.getString(internal_column_index) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)) );
		   return uri;
		}
		catch( Exception e) 
		{
			return null;
		}
		
	}
	private boolean openContactChooser() {
		Intent intent2 = new Intent("android.intent.action.EDIT", getSelectedUri());
		try {
			intent2.setClassName("com.soltevan.audiodroid", "com.soltevan.audiodroid.ChooseContactActivity");
			this.startActivityForResult(intent2, 2);
		} catch (Exception e) {
			Log.e("AudioDroid", "Couldn't open Choose Contact window");
		}
		return true;
	}


	private void showErrorDialog(CharSequence msg) {
		new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.error_title))
			.setMessage(msg)
			.setPositiveButton(R.string.alert_ok_button, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Close the activity as there's nothing we can do from here
						finish();
					}
				})
			.setCancelable(false)
			.show();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			
			if (!LicenseChecker.getInstance(appContext).isUnlocked() && buttonController != null) {
				buttonController.refreshUnlockState();
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();		// Inherit pause status
	}
	
	@Override
	public void onBackPressed() {	
		super.onBackPressed();
        if (EditActivity.instance != null)
            EditActivity.instance.checkPeerSelection();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void finishWithSelection() {
		
		// Finish with list item selection
		try {
			int pos = WaveTrackGroup.instance != null ? WaveTrackGroup.instance.selectedIndex : -1;
			
			if(pos == -1)
			{
				finish();
				return;
			}
			
			if (cursorAdapter == null) {
				return;
			}

			// Get current list item selection
			Cursor cursor = cursorAdapter.getCursor();
			String cpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

			String lpath = pathsByPosition.get(pos);

			if (lpath != null && lpath.contains("record"))
				cpath = lpath;

			if (pathsByPosition.containsKey(pos))
				pathsByPosition.remove(pos);

			pathsByPosition.put(pos, cpath);
			
			// Load the selected file into the selected track
			if(WaveTrackGroup.instance != null)
			WaveTrackGroup.instance.loadSample(cpath, 0);

			// close activity
			finish();
		} catch (Exception e) {
			Toast.makeText(this.appContext, "Couldn't start editor because:\n" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	private Cursor queryInternalAudio(String filter, String[] where ) {
		ContentResolver contentResolver = getContentResolver();
		return contentResolver.query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, internalColumns, filter, where, MediaStore.Audio.Media.TITLE_KEY
			);
	}

	private Cursor queryExternalAudio(String filter, String[] where ) {
		ContentResolver contentResolver = getContentResolver();
		return contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, externalColumns, filter, where, MediaStore.Audio.Media.TITLE_KEY
			);
	}


	private Cursor queryAudioByFilter(String filter) {
		String whereCondition = "";
		List<String> whereArgs = new ArrayList<String>();

		if (showAllFiles) {
			whereCondition = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			whereArgs.add("%");
		}
		else {
			final String[] extensions = AudioClip.getSupportedExtensions();
			for (final String ext : extensions) {
				whereArgs.add("%." + ext);
				if(whereCondition.length() > 1)
					whereCondition += " OR ";
				whereCondition += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			}
			whereCondition = "(" + whereCondition + ")";
			whereCondition = "(" + whereCondition + ") AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
			whereArgs.add("%espeak-data/scratch%");
		}

		if(filter != null && filter.length() > 0) {
			final String query = "%" + filter + "%";
			whereCondition = "(" + whereCondition + " AND ((" + MediaStore.Audio.Media.TITLE + " LIKE ?) OR (" + MediaStore.Audio.Media.ARTIST + " LIKE ?) OR (" + MediaStore.Audio.Media.ALBUM + " LIKE ?)))";
			whereArgs.add(query);
			whereArgs.add(query);
			whereArgs.add(query);
		}

		String [] where = new String[whereArgs.size()];
		where = whereArgs.toArray(where);

		return new MergeCursor(new Cursor[] { queryExternalAudio(whereCondition, where), queryInternalAudio(whereCondition, where) } );
	}

	final void refreshList() {		
		if(this.searchView == null)
			return;

		String query = searchView.getQuery().toString();			
		if(query == null)
			return;
			
		cursorAdapter.changeCursor(queryAudioByFilter("123"));
	    cursorAdapter.changeCursor(queryAudioByFilter(query));
	    cursorAdapter.notifyDataSetChanged();
	
		getListView().invalidate();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		Log.v("ItemClicked", "ItemClicked" + String.valueOf(position)); 
		cursorAdapter.getCursor().moveToPosition(position);
		finishWithSelection();
        // check peer sdk selection
        if (EditActivity.instance != null)
            EditActivity.instance.checkPeerSelection();
	}
}
