package com.soltevan.audiodroid;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts; the one picked gets the sound that the intent's data names as its ringtone.
 */
public class ChooseContactActivity extends ListActivity {

	private Uri ringtoneUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.alert_dialog_assign_ringtone_to_contact);
		ringtoneUri = getIntent().getData();
		Cursor contacts = getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, Contacts.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
		getContentResolver().update(Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id)), values, null, null);
		Toast.makeText(this, R.string.contact_ringtone_success_message, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}
