/*
 * Lets the user browse the device's folders, create folders, and pick a file to load as a sample.
 * Listings show all subfolders and only those files whose names end with one of the extensions in
 * a string array resource. onCreate restores the last folder from shared preferences and calls
 * openPath, which remembers scroll positions and delegates to listDirectory. listDirectory
 * rebuilds two parallel lists, itemPaths and adapterData, whose rows must stay index-aligned
 * because onListItemClick maps a tapped row straight to a path. currentPath is static, so it
 * carries over between launches, and each completed listing saves LAST_PATH. Picking a file hands
 * it to WaveTrackGroup.instance and finishes.
 */
package com.soltevan.audiodroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FileDialog extends ListActivity {
    // directory to start looking for audio files
    private static String rootPath = "/storage";
    /**
     * Static, so it survives between launches; openPath compares against it before listDirectory
     * overwrites it.
     */
    private static String currentPath = "/";
    /**
     * Alternates between 0 and 1 across launches; see onCreate.
     */
    private static int launchCount = 0;
    /**
     * Parent of the listed folder. It is set only when the listing isn't the root, so at "/" it
     * keeps the previous folder's parent.
     */
    private String parentPath;

    private TextView pathView;
    private EditText fileNameEdit;
    private InputMethodManager inputMethodManager;
    /**
     * Folder opened at startup. Later navigation doesn't change it, so it is the target of the
     * restore action and the stop point for Back and move up.
     */
    private String lastPath;

    /**
     * Row i of the list opens itemPaths.get(i), so this list must be filled in the same order as
     * adapterData.
     */
    private List<String> itemPaths = null;

    private String[] extensions = null;

    private File selectedFile;
    private boolean canSelectDir = false;

    /**
     * Maps a folder to the row index tapped in it when a subfolder was opened; used to restore the
     * list position on the way back.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    private ArrayList<HashMap<String, Object>> adapterData;

    private LinearLayout mainLayout;
    private LinearLayout newFileLayout;

    private Context appContext;

    private AdController adController;
    private boolean adFree;

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No other result is set in this class, so any close of this activity reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED, getIntent());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        // check unlock state
        adFree = LicenseChecker.getInstance(appContext).isUnlocked();

        setContentView(R.layout.file_browser_layout);

        Button removeAdsBtn = (Button) findViewById(R.id.removeAdsBtn);

        // Every second launch passes true. The first launch sees 0, passes false and counts up to
        // 1; the next sees 1, passes true and resets to 0. The count is static, so it lasts only
        // as long as the process.
        if (launchCount == 1) {
            adController = new AdController(this, removeAdsBtn, true);
            launchCount = 0;
        } else {
            adController = new AdController(this, removeAdsBtn, false);
            ++launchCount;
        }

        pathView = (TextView) findViewById(R.id.path_view);
        fileNameEdit = (EditText) findViewById(R.id.file_name_box);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Button newFileBtn = (Button) findViewById(R.id.crt_new_folder_btn);

        newFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show dialog to create a folder here
                newFileLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);

                // The keyboard is hidden first, then the text box takes focus with a cleared name.
                // The panel replaces the list until create, cancel or Back restores it.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // clear the last edit
                fileNameEdit.setText("");
                fileNameEdit.requestFocus();
            }
        });


        // A missing SELECTION_MODE reads as 0, which keeps the new-folder button enabled.
        int selectionMode = getIntent().getIntExtra("SELECTION_MODE", 0);

        // Extensions come from a resource, not from the launching intent; listDirectory matches
        // them case-insensitively against the ends of file names.
        this.extensions = getApplicationContext().getResources().getStringArray(R.array.FileDialogAudioFilter);
        this.canSelectDir = getIntent().getBooleanExtra("CAN_SELECT_DIR", false);

        if (selectionMode == 1)
            newFileBtn.setEnabled(false); // disable new folder button when in folder mode

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        newFileLayout = (LinearLayout) findViewById(R.id.new_file_layout);

        // hide new folder layout by default
        newFileLayout.setVisibility(View.GONE);

        Button cancelCreateBtn = (Button) findViewById(R.id.cancel_create_btn);
        cancelCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBrowseView(view);
            }
        });

        // button to create the folder with the given text edit name
        Button createBtn = (Button) findViewById(R.id.create_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder is made inside currentPath under the typed name and nothing is
                // created if that path exists. The listing is then reloaded so a new folder
                // appears in its sorted place.
                File directory = new File(FileDialog.currentPath + "/" + fileNameEdit.getText());
                if (!directory.exists()) directory.mkdir(); // no error checking

                resetBrowseView(view);
                openPath(FileDialog.currentPath);
            }
        });

        String startPath = getIntent().getStringExtra("START_PATH");

        if (startPath == null) startPath = "/";

        // A saved LAST_PATH wins over START_PATH; the intent value, or "/" when absent, is used
        // only when nothing has been saved yet.
        lastPath = preferences.getString("LAST_PATH", startPath);

        // In folder mode the starting folder counts as selected even before any tap.
        if (canSelectDir) {
            selectedFile = new File(lastPath);
        }

        openPath(lastPath);
    }

    /**
     * Decides whether this move goes up, judged only by a shorter path string, and reads the saved
     * position for parentPath before listDirectory replaces it. Example: tapping row 5 in /storage
     * stores 5 under /storage and opens /storage/emulated, which sets parentPath to /storage.
     * Returning to /storage (8 characters against 17) counts as going up, so the list scrolls back
     * to row 5.
     */
    private void openPath(String dirPath) {
        // A null target, as when Back runs before any parent was recorded, leaves the list
        // unchanged.
        if (dirPath == null || currentPath == null) return;

        boolean cancel = false;
        if (dirPath.length() < currentPath.length()) cancel = true; // check if returning to parent dir

        Integer scrolledPos = this.scrollPositions.get(this.parentPath);

        this.listDirectory(dirPath);

        if (scrolledPos != null && cancel) getListView().setSelection(scrolledPos);
    }

    private void listDirectory(String path) {
        currentPath = path;

        List<String> dirNamesList = new ArrayList<String>();
        itemPaths = new ArrayList<String>();
        adapterData = new ArrayList<HashMap<String, Object>>();

        File parentDir = new File(currentPath);
        File[] files = parentDir.listFiles();

        if (files == null) {
            // directory not readable, reset to base
            currentPath = "/";
            parentDir = new File(currentPath);
            files = parentDir.listFiles();
        }

        pathView.setText(currentPath);

        // Outside the root the list starts with two fixed rows, "/" and "../", mapped to the root
        // and the parent folder; itemPaths and adapterData get them in the same order.
        if (!currentPath.equals("/")) {
            dirNamesList.add("/");
            addItem("/", R.drawable.folder);
            itemPaths.add("/");

            dirNamesList.add("../");
            addItem("../", R.drawable.folder);
            itemPaths.add(parentDir.getParent());

            this.parentPath = parentDir.getParent();
        }

        // for sorting folders and files separately
        TreeMap<String, String> directories = new TreeMap<String, String>();
        // Each TreeMap keys on the bare name, so entries come out in case-sensitive String order,
        // for example "Zed" before "alpha".
        TreeMap<String, String> directoryPaths = new TreeMap<String, String>();
        TreeMap<String, String> audioFiles = new TreeMap<String, String>();
        TreeMap<String, String> audioFilePaths = new TreeMap<String, String>();

        // If even "/" can't be listed, the method stops here: the old adapter stays and LAST_PATH
        // isn't saved.
        if (files == null) return;

        for (File file : files) {
            if (file.isDirectory()) {
                String name = file.getName();
                directories.put(name, name);
                directoryPaths.put(name, file.getPath());
            } else {
                String fileName = file.getName();
                // Both the name and each accepted extension are lowercased, so a name like
                // Take.WAV matches an entry of .wav or WAV.
                String lowerFileName = fileName.toLowerCase();

                if (extensions != null) {
                    boolean showFileInList = false;

                    for (String acceptedExtension : extensions) {
                        // compare in lower case since the file name is compared in lower case here
                        String refinedExt = acceptedExtension.toLowerCase();

                        if (lowerFileName.endsWith(refinedExt)) {
                            showFileInList = true;
                            break;
                        }
                    }

                    if (showFileInList) {
                        audioFiles.put(fileName, fileName);
                        audioFilePaths.put(fileName, file.getPath());
                    }
                } else {
                    audioFiles.put(fileName, fileName);
                    audioFilePaths.put(fileName, file.getPath());
                }
            }
        }

        // add folders first
        dirNamesList.addAll(directories.tailMap("").values());
        dirNamesList.addAll(audioFiles.tailMap("").values());

        // Paths are appended in the same folders-then-files, name-sorted order as the rows added
        // below, which keeps itemPaths.get(i) pointing at row i.
        itemPaths.addAll(directoryPaths.tailMap("").values());
        itemPaths.addAll(audioFilePaths.tailMap("").values());

        // Binds each row's "key" text and "image" resource to the two views of the row layout.
        SimpleAdapter listAdapter = new SimpleAdapter(this, adapterData, R.layout.file_browser_list_layout,
                new String[]{"key", "image"}, new int[]{R.id.itemKey, R.id.itemImage});

        for (String string : directories.tailMap("").values()) {
            addItem(string, R.drawable.folder);
        }

        for (String string : audioFiles.tailMap("").values()) {
            addItem(string, R.drawable.audiofile);
        }

        listAdapter.notifyDataSetChanged();
        setListAdapter(listAdapter);

        // Each completed listing is saved, so the next launch starts here.
        SharedPreferences.Editor preferenceEditor = preferences.edit();

        preferenceEditor.putString("LAST_PATH", path);
        preferenceEditor.apply();
    }

    /**
     * Each row is a map with the display name under "key" and a drawable resource id under
     * "image", the names the adapter's from array reads.
     */
    private void addItem(String fileName, int imageID) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("key", fileName);
        item.put("image", imageID);
        adapterData.add(item);
    }

    @Override
    protected void onListItemClick(ListView list, View selectionView, int selectedIndex, long id) {
        // A tap on a row with no matching path only shows a toast and is otherwise ignored.
        if (itemPaths.size() <= selectedIndex) {
            try {
                Toast.makeText(this.appContext, "File index Error!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            return;
        }
        File file = new File(itemPaths.get(selectedIndex));

        // Any open new-folder panel and keyboard are closed before the tap is handled.
        resetBrowseView(selectionView);

        if (file.isDirectory()) {
            // An unreadable folder isn't opened; the dialog says so, and if it can't be shown the
            // message goes through EditActivity's toast instead.
            if (!file.canRead()) {
                try {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.folder)
                            .setTitle("[" + file.getName() + "] " + getText(R.string.not_accessible))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // DO NOTHING
                                }
                            })
                            .show();
                } catch (Exception doesntCare) {
                    EditActivity.instance.showToast(getString(R.string.not_accessible));
                }
                return;
            }

            // The tapped row is saved under the folder being left, before openPath changes
            // currentPath, so coming back can scroll to it.
            this.scrollPositions.put(currentPath, selectedIndex);

            openPath(itemPaths.get(selectedIndex));

            // In folder mode, opening a folder also makes it the selection.
            if (canSelectDir) {
                this.selectedFile = file;
                selectionView.setSelected(true);
            }
        } else {
            this.selectedFile = file;

            selectionView.setSelected(true);

            // Loading requires WaveTrackGroup.instance. The path goes to loadSample with 0 as the
            // second argument, checkPeerSelection then runs on EditActivity, and the browser
            // closes. Without a track group the not-accessible dialog is shown and the browser
            // stays open.
            if (this.selectedFile != null && this.selectedFile.getAbsoluteFile() != null && WaveTrackGroup.instance != null) {
                WaveTrackGroup.instance.loadSample(this.selectedFile.getAbsolutePath(), 0);
                EditActivity.instance.checkPeerSelection();
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.folder)
                        .setTitle("[" + file.getName() + "] " + getText(R.string.not_accessible))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // DO NOTHING
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // All four actions are forced visible each time the menu is prepared.
        menu.findItem(R.id.action_restore_browser).setVisible(true);
        menu.findItem(R.id.action_scroll_down).setVisible(true);
        menu.findItem(R.id.action_scroll_up).setVisible(true);
        menu.findItem(R.id.action_back).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Restore returns to the startup folder in lastPath and scroll-down jumps to rootPath;
            // both also set selectedFile.
            case R.id.action_restore_browser:
                selectedFile = new File(this.lastPath);
                openPath(selectedFile.getAbsolutePath());
                break;
            case R.id.action_scroll_down:
                selectedFile = new File(rootPath);
                openPath(selectedFile.getAbsolutePath());
                break;
            case R.id.action_back:
                this.onBackPressed();
                return true;
            case R.id.action_scroll_up:
                // Moves up one level unless the list is at the startup folder; a folder with no
                // parent leaves the list as it is.
                File currentDir = new File(FileDialog.currentPath);

                if (!FileDialog.currentPath.equals(this.lastPath)) {
                    File parent = currentDir.getParentFile();

                    if (parent != null) {
                        this.selectedFile = parent;
                        if (parent != null && parent.getAbsoluteFile() != null)
                            openPath(parent.getAbsolutePath());
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the new-folder panel. In the starting folder or at "/" it falls
            // through to the default close. Elsewhere it opens parentPath.
            if (newFileLayout.getVisibility() == View.VISIBLE) {
                newFileLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                if (currentPath.equals(this.lastPath) || currentPath.equals("/")) {
                    return super.onKeyDown(keyCode, event); // let android take care of closing at the base directory
                }

                // try to go to parent directory first
                openPath(this.parentPath);
            }

            // Returning true consumes the key, so the activity stays open after closing the panel
            // or moving to the parent.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by cancel, create and list taps: brings back the list and hides the keyboard through
     * the window of the given view.
     */
    private void resetBrowseView(View clickedBtn) {
        newFileLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        inputMethodManager.hideSoftInputFromWindow(clickedBtn.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        // Any exception during resume, including one from the unlock refresh, closes the browser;
        // when already unlocked the refresh is skipped.
        try {
            super.onResume();
            if (!LicenseChecker.getInstance(appContext).isUnlocked())
                this.adController.refreshUnlockState();
        } catch (Exception nre) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, checkPeerSelection runs on EditActivity if it still
        // exists, so leaving without a pick also reaches it.
        super.onBackPressed();
        if (EditActivity.instance != null)
            EditActivity.instance.checkPeerSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
