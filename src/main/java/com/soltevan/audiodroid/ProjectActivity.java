/*
 * Lets the user browse the project directory to open, save or delete project files. onCreate wires
 * the buttons and calls loadDirectory, which rebuilds rowData (the shown rows) and pathList (their
 * full paths) in the same order, so a clicked row position picks its path in onListItemClick.
 * Clicking a file fills the name field and sets chosenFile and lastPath; clicking the same file
 * again, or pressing Ok, loads it into WaveTrackGroup.instance and closes the screen. Saving
 * appends ".prj" to the typed name and asks before overwriting, and deleting asks first, then
 * reloads the root listing.
 */
package com.soltevan.audiodroid;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ProjectActivity extends ListActivity
{
	Context appContext;
	
	/**
	 * Static and reset from WaveTrackGroup.projectDirectory in each onCreate; it is the fallback
	 * when a directory cannot be listed and the listing shown after a delete.
	 */
	private static String rootPath = null;
	/**
	 * Holds the full path for each row, index for index with rowData, so the click position
	 * selects the path.
	 */
	private List<String> pathList = null;
	private String parentPath;
	private String currentPath;
	private String[] extensions = null;
	private String homePath;
	private boolean canSelectDir = false;
	
	private File selectedFile;
	private EditText nameEdit;
	private LinearLayout browseLayout;
	private LinearLayout saveLayout;
	private TextView pathView;
	
	private Handler mainHandler;
	private InputMethodManager inputManager;
	/**
	 * Records, per directory, the row position that was clicked there before descending.
	 */
	private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
	
	/**
	 * Lets the anonymous listeners reach the activity, where this would mean the listener.
	 */
	private ProjectActivity self = this;
	/**
	 * The last file clicked; the Ok and delete buttons act on it.
	 */
	private File chosenFile;
	/**
	 * Absolute path of the previous file click; a second click on the same path opens that
	 * project.
	 */
	private String lastPath;

	
	
	//--------------------------------------------
	//--------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Preset to canceled so any way out of the screen reports no choice unless another result
        // is set.
        setResult(RESULT_CANCELED, getIntent());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        currentPath = WaveTrackGroup.projectDirectory;
        rootPath = WaveTrackGroup.projectDirectory;
        mainHandler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.filebrowser);
        
        appContext = getApplicationContext();
        pathView = (TextView) findViewById(R.id.textView1);
        nameEdit = (EditText) findViewById(R.id.nameEdit);

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Button ok        = (Button) findViewById(R.id.okbutton);
        Button select    = (Button) findViewById(R.id.selectbutton);
        Button delete    = (Button) findViewById(R.id.deletebutton);

        // Switches from the save layout back to the browse layout, hides the keyboard and clears
        // the typed name.
        select.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				browseLayout.setVisibility(View.VISIBLE);
				saveLayout.setVisibility(View.GONE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				nameEdit.setText("");
			}
		});

        ok.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Opens only a chosen file that is not empty (length above zero bytes); lastPath
				// is set together with chosenFile in onListItemClick, so it is that file's path.
				if(chosenFile!=null && chosenFile.length()>0)
				{
					// Existing tracks are cleared before the project file is loaded.
					WaveTrackGroup.instance.clearTracks();
					WaveTrackGroup.instance.loadProject(lastPath);
					self.finish();
				}
			}
		});

        delete.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				confirmDelete();
			}
		});
        
        // A SELECTION_MODE of 1 disables the select button; other values, including the default 0,
        // leave it enabled.
        int selectionMode = getIntent().getIntExtra("SELECTION_MODE", 0);
        
        // Names are matched in loadDirectory against these suffixes without regard to case.
        extensions = getApplicationContext().getResources().getStringArray(R.array.filter);
    	canSelectDir = getIntent().getBooleanExtra("CAN_SELECT_DIR", false);
        
        if(selectionMode == 1)
        {
            select.setEnabled(false);
        }
        
        // The select listener above reads these fields only when clicked, so assigning them here,
        // after it is set, is enough.
        saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
        browseLayout = (LinearLayout) findViewById(R.id.browseLayout);
        browseLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.GONE);
        
        Button cancel_button = (Button) findViewById(R.id.cancelbutton);
        cancel_button.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				self.finish();
			}
		});

        Button save_button = (Button) findViewById(R.id.saveproject);
        save_button.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The typed name gets ".prj" unless it already ends with it: "song" becomes
				// "song.prj" and the path projectDirectory + "song.prj"; no separator is inserted,
				// so projectDirectory must end with one.
				String name = self.nameEdit.getText().toString();
				
				if(!name.endsWith(".prj"))
					name += ".prj";
				
				final String path = WaveTrackGroup.projectDirectory + name;
				
				File f = new File(path);
				
				// An existing file is only replaced after the user picks Yes in the dialog.
				if(f.exists())
				{
					try 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(self);
						builder.setMessage(String.format(appContext.getString(R.string.dlg_confirm_overwrite), path));
		        		builder.setPositiveButton(appContext.getString(R.string.yes), new OverwriteYesListener(self, path));
		        		
		        		builder.setNegativeButton(appContext.getString(R.string.no), new OverwriteNoListener(self));
		        		
		        		AlertDialog alert = builder.show();
					} 
					catch (Exception e) 
					{
						// If the dialog cannot be built or shown, the project is saved without
						// asking.
						WaveTrackGroup.instance.saveProject(path);
						self.finish();
					}
				}
				else
				{
					WaveTrackGroup.instance.saveProject(path);
					self.finish();
				}
			}
		});
        
        
    	// START_PATH chooses the first directory shown; without it the listing starts at the
    	// project directory.
    	String startPath = getIntent().getStringExtra("START_PATH");
        if(startPath == null)
        {
        	startPath = rootPath;
        }

     	homePath = WaveTrackGroup.projectDirectory;
     	
    	// When directories can be chosen, the home directory counts as selected before any click.
    	if (canSelectDir)
    	{
    		selectedFile = new File(homePath);
    	}
    	
   		loadDirectory(startPath);

		getListView().setSelected(true);
		
		// Hiding the keyboard, toggling focusability and clearing focus keep the name field from
		// taking focus at start, so the list gets it and no keyboard appears.
		inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		nameEdit.setFocusable(false);
		nameEdit.setFocusableInTouchMode(false);

		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.clearFocus();
		
		getListView().requestFocus();
		
		inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }
	
	//--------------------------------------------
	//--------------------------------------------
	final void confirmDelete()
	{
		// Does nothing unless a file has been chosen and still exists; a failure building the
		// dialog deletes without asking.
		if(chosenFile!=null && chosenFile.exists())
		{
			try 
			{
				String path = chosenFile.getAbsolutePath();
				AlertDialog.Builder builder = new AlertDialog.Builder(self);
				builder.setMessage(String.format(appContext.getString(R.string.dlg_confirm_delete), path));
        		builder.setPositiveButton(appContext.getString(R.string.yes), new DialogInterface.OnClickListener() 
        		{
        		    public void onClick(DialogInterface dialog, int whichButton)
        		    {
        		    	deleteChosenFile();
        		    	
        		        dialog.cancel();
        		    }
        		});
        		
        		builder.setNegativeButton(appContext.getString(R.string.no), new DialogInterface.OnClickListener() 
        		{
        		    public void onClick(DialogInterface dialog, int whichButton)
        		    {
        		        dialog.cancel();
        		    }
        		});
        		
        		AlertDialog alert = builder.show();
			} 
			catch (Exception e) 
			{
		    	deleteChosenFile();
			}
		}
	}
	
	//--------------------------------------------
	//--------------------------------------------
	public final void deleteChosenFile()
	{
		// For "/p/song.prj" it first deletes "/p/song", which File.delete removes only when empty,
		// then the file itself; any exception is swallowed.
		try
		{
			if(chosenFile!=null && chosenFile.exists())
			{
				String path = chosenFile.getAbsolutePath();
				if (path.endsWith(".prj"))
				{
					path = path.substring(0, path.length()-4);
					File dir = new File (path+"/");
					if (dir.exists())
					{
						dir.delete();
					}
				}
				
				chosenFile.delete();
			}
	    	// Always reloads the root listing, even when nothing was deleted.
	    	loadDirectory(rootPath);
		}
		catch (Exception e)
		{
		}
	}
	
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	//--------------------------------------------
	//--------------------------------------------
	private void loadDirectory(final String dirPath)
	{
		// Calls whose results are not used
		dirPath.length();
		// These calls throw NullPointerException if dirPath or currentPath is null, so currentPath
		// must already be set, as onCreate does, before the first call.
		currentPath.length();
		scrollPositions.get(parentPath);
		
		currentPath = dirPath;
		
		{
			List<String> item = new ArrayList<String>();
			pathList = new ArrayList<String>();
			// Recreated on each call; addRow appends to it in display order.
			rowData= new ArrayList<HashMap<String,Object>>();
			
			File f = new File(currentPath);
			File[] files = f.listFiles();

			// A directory that cannot be listed falls back to the root; if that fails too the
			// listing is empty.
			if (files == null)
			{
				currentPath = rootPath;
				f = new File(currentPath);
				files = f.listFiles();
			}

			if(files==null) files = new File[0];

			pathView.setText(currentPath);
			
			// Outside the root: add entries for the root and the parent directory
			if (!currentPath.equals(rootPath))
			{
				item.add(rootPath);
				addRow(rootPath, R.drawable.folder);
				pathList.add(rootPath);
				item.add("../");
				addRow("../", R.drawable.folder);
				// The "../" row leads to the parent of the directory actually listed.
				pathList.add(f.getParent());
				parentPath = f.getParent();
			}

			// TreeMaps keep names in String order, where uppercase sorts before lowercase; the
			// path maps use the same name keys, so their values come out in the same order as the
			// row names.
			TreeMap<String, String> dirsMap = new TreeMap<String, String>(); 
			TreeMap<String, String> dirsPathMap = new TreeMap<String, String>();
			TreeMap<String, String> filesMap = new TreeMap<String, String>();
			TreeMap<String, String> filesPathMap = new TreeMap<String, String>();
			
			for (File file : files)
			{
				if (file.isDirectory())
				{
					String dirName = file.getName();
				}
				else 
				{
					String fileName = file.getName();
					if (extensions != null)
					{
						String fileNameLwr = fileName.toLowerCase();
						
						for (String ext : extensions)
						{
							// Matching ignores case: with ".prj" in the filter, "Song.PRJ" is
							// listed.
							if (fileNameLwr.endsWith(ext.toLowerCase()))
							{
								filesMap.put(fileName, fileName);
								filesPathMap.put(fileName, file.getPath());
								break;
							}
						}
					}
					else
					{
						// With no filter array every file is listed.
						filesMap.put(fileName, fileName);
						filesPathMap.put(fileName, file.getPath());
					}
				}
			}

			item.addAll(dirsMap.tailMap("").values());
			item.addAll(filesMap.tailMap("").values());
			// Paths are appended in the same sorted order that rows are added below, keeping
			// pathList aligned with rowData.
			pathList.addAll(dirsPathMap.tailMap("").values());
			pathList.addAll(filesPathMap.tailMap("").values());
			
			// Row maps give "key" to the keyname text and "image" to the image view; rows added
			// below go into the same rowData list the adapter was given.
			SimpleAdapter fileListAdapter = new SimpleAdapter(this, rowData, R.layout.fileitem, new String[] { "key", "image" }, new int[] { R.id.keyname, R.id.image });
			
			for (String dir : dirsMap.tailMap("").values())
			{
				addRow(dir, R.drawable.folder);
			}
			
			for (String file : filesMap.tailMap("").values())
			{
				addRow(file, R.drawable.file);
			}
			
			
			fileListAdapter.notifyDataSetChanged();
			
			this.setListAdapter(fileListAdapter);
			
			// Give the visible rows the border background
			ListView list = getListView();

			for (int i = 0; i < list.getChildCount(); ++i) 
			{
			    View child = getVisibleChild(i, list);
			    if (child!=null)
			    {
			        child.setSelected(true);
			        child.setBackgroundResource(R.drawable.border);
			        child.setSelected(false);
			    }
			}
		}
	}
	
	//--------------------------------------------
	//--------------------------------------------
	private ArrayList<HashMap<String, Object>> rowData;
	/**
	 * Each row is a map with the "key" and "image" entries the adapter reads.
	 */
	private void addRow(String name, int imageRes)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", name);
		map.put("image", imageRes);
		rowData.add(map);	
	}
	
	//--------------------------------------------
	//--------------------------------------------
	private static View getVisibleChild(int index, ListView list) 
	{
	    // With the first visible position 10 and 5 children, positions 10 to 14 are on screen and
	    // position 12 is child 2; other positions get a fresh, unattached view from the adapter.
	    int firstVis = list.getFirstVisiblePosition();
	    int lastVis = firstVis + list.getChildCount() - 1;
	    if (index >= firstVis && index <= lastVis) 
	    {
	        return list.getChildAt(index - firstVis);
	    } 
	    else 
	    {
	        ListAdapter listAdapter = list.getAdapter();
	        return listAdapter.getView(index, null, list);
	    }
	}
	
	
	//--------------------------------------------
	//--------------------------------------------
	@Override
	protected void onListItemClick(ListView l, final View v, int position, long id) 
	{
		// The click position indexes pathList, which matches the row order.
		File file = new File(pathList.get(position));

		// Highlight the clicked row, reset the other visible rows
		ListView list = getListView();

		for (int i = 0; i < list.getChildCount(); ++i) 
		{
		    View child = getVisibleChild(i, list);
		    if (child!=null)
		    {
			    if (i != position) 
			    {
			        child.setBackgroundResource(android.R.color.black);
			    } 
			    else 
			    {
			        child.setBackgroundResource(android.R.color.holo_blue_dark);
			    }
		    }
		}

		if (file.isDirectory())
		{
			if (file.canRead())
			{
				// The position is stored under the directory being left before loadDirectory
				// changes currentPath.
				scrollPositions.put(currentPath, position);

				loadDirectory(pathList.get(position));

	        	if(canSelectDir)
	        	{
	        		selectedFile = file;
	        		v.setSelected(true);
	        	}
			}
			else 
				{
					// An unreadable directory only shows a dialog with its name; OK just closes
					// it.
					@SuppressWarnings("unused")
					AlertDialog ad = new AlertDialog.Builder(this).setIcon(R.drawable.folder).setTitle("[" + file.getName() + "] "+getText(R.string.dirx)).setPositiveButton("OK", new DialogInterface.OnClickListener() 
					{
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                        
		                    }
					}).show();
				}
			}
			else 
			{
				selectedFile = file;
				
	            // If no project group exists, the same dialog is shown and nothing is selected.
	            if (selectedFile == null || selectedFile.getAbsoluteFile()==null || WaveTrackGroup.instance == null)
	            {
	                @SuppressWarnings("unused")
	                AlertDialog ad = new AlertDialog.Builder(this).setIcon(R.drawable.folder).setTitle("[" + file.getName() + "] "+getText(R.string.dirx)).setPositiveButton("OK", new DialogInterface.OnClickListener()
	                {
	                        public void onClick(DialogInterface dialog, int which)
	                        {
	                            
	                        }
	                }).show();
	              	return;
	            }
	        	
				String path = selectedFile.getAbsolutePath();
				
				chosenFile = selectedFile;
				
				// The first click on a file only records its path; a second click on the same path
				// loads it, and since finish does not return here, the lines below still run.
				if(lastPath!=null && path!=null)
				{
					// Second click on the same project opens it
					if(path.contentEquals(lastPath))
					{
						WaveTrackGroup.instance.clearTracks();
						WaveTrackGroup.instance.loadProject(path);
						self.finish();
					}
		        }

				lastPath = path;
				
				chosenFile = selectedFile;
				
				// The name from the path goes into the edit field, so saving reuses it.
				String fname = EditActivity.getFileName(path);
				nameEdit.setText(fname);
				
				v.setSelected(true);
			}
	}

	//--------------------------------------------
	//--------------------------------------------
	@Override
	public void onBackPressed() 
	{
		{
			// Back closes the screen with the canceled result set in onCreate.
			super.onBackPressed();
		}
	}
}
