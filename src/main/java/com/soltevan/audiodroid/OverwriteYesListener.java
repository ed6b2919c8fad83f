/*
 * Positive button handler for the overwrite confirmation: it saves the current project over the
 * existing file at the stored path, closes the project screen and then dismisses the dialog.
 */
package com.soltevan.audiodroid;

import android.content.DialogInterface;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
final class OverwriteYesListener implements DialogInterface.OnClickListener 
{
	private ProjectActivity activity;
	private String path;
	
	/**
	 * The path is the full project file path built by the save button, already ending in ".prj".
	 */
	OverwriteYesListener(ProjectActivity s, final String path)
	{
		this.activity = s;
		this.path = path;
	}
	
	//--------------------------------------------
	//--------------------------------------------
	public void onClick(DialogInterface dialog, int whichButton)
	{
    	WaveTrackGroup.instance.saveProject(path);
    	activity.finish();
        dialog.cancel();
	}
}
