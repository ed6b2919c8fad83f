package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest extends AppTest {

    /** The device's media library: external audio rows in SQLite, no internal ones. */
    public static class MediaLibrary extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT, title_key TEXT,"
                    + " is_ringtone INT, is_alarm INT, is_notification INT, is_music INT, external INT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection.clone();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].startsWith("\"")) {
                    columns[i] = "'" + columns[i].replace("\"", "") + "' AS \"" + columns[i].replace("\"", "\"\"") + "\"";
                }
            }
            boolean external = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            return db.query("audio", columns, "(" + selection + ") AND external = " + (external ? 1 : 0), args, null, null, sort);
        }

        static void add(File file, String title, boolean ringtone) {
            ContentValues v = new ContentValues();
            v.put("_data", file.getAbsolutePath());
            v.put("title", title);
            v.put("title_key", title);
            v.put("artist", "Artist");
            v.put("album", "Album");
            v.put("is_ringtone", ringtone ? 1 : 0);
            v.put("is_alarm", 0);
            v.put("is_notification", ringtone ? 0 : 1);
            v.put("is_music", 0);
            v.put("external", 1);
            db.insert("audio", null, v);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A context menu choice on a list row, as the list hands it over. */
    private static MenuItem rowItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    private SelectActivity openPicker() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        MediaLibrary.add(makeWav("bird.wav", 0.5, 8000), "Bird song", true);
        MediaLibrary.add(makeWav("bell.wav", 0.5, 8000), "Bell", false);
        File text = new File(makeWav("x.wav", 0.1, 8000).getParent(), "notes.txt");
        text.createNewFile();
        MediaLibrary.add(text, "Notes", false);
        SelectActivity picker = Robolectric.buildActivity(SelectActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return picker;
    }

    @Test
    public void listsSearchesShowsAllAndReturnsTheChoice() throws Exception {
        SelectActivity picker = openPicker();
        ListView list = picker.getListView();
        assertEquals(2, list.getAdapter().getCount());

        RoboMenu menu = new RoboMenu(picker);
        picker.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setQuery("Bird", false);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);

        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_all_files));
        assertEquals(3, list.getAdapter().getCount());

        group.selectTrack(1);
        ((CursorAdapter) list.getAdapter()).getCursor().moveToPosition(1);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        Thread.sleep(300);
        idle();
        assertTrue(group.getTrack(1).getFilePath().endsWith("bird.wav"));
    }

    @Test
    public void setsRingtoneAndDeletesWithConfirmation() throws Exception {
        SelectActivity picker = openPicker();
        Cursor rows = ((CursorAdapter) picker.getListView().getAdapter()).getCursor();
        rows.moveToPosition(1);
        assertEquals("Bird song", rows.getString(rows.getColumnIndex("title")));
        picker.onContextItemSelected(rowItem(6, 1));
        assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1"),
                RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_RINGTONE));

        rows.moveToPosition(0);
        File bell = new File(rows.getString(rows.getColumnIndex("_data")));
        picker.onContextItemSelected(rowItem(5, 0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // the list binds another row while the prompt is up
        rows.moveToPosition(1);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(bell.exists());
    }

    /** The device's contacts: one row; keeps what an update sets. */
    public static class Contacts extends MediaLibrary {
        static Uri updated;
        static ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {42L, "Ada"});
            return rows;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = uri;
            Contacts.values = values;
            return 1;
        }
    }

    @Test
    public void assignsTheSoundToAContact() throws Exception {
        SelectActivity picker = openPicker();
        ((CursorAdapter) picker.getListView().getAdapter()).getCursor().moveToPosition(1);
        picker.onContextItemSelected(rowItem(7, 1));
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), edit.getComponent().getClassName());

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, edit).setup().visible().get();
        ListView list = chooser.getListView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"), Contacts.updated);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1",
                Contacts.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertTrue(chooser.isFinishing());
    }
}
