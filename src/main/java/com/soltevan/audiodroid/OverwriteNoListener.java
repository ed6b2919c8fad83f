/*
 * Negative button handler for the overwrite confirmation shown by the project save button: it only
 * cancels the dialog, so the existing project file is kept and the project screen stays open.
 */
package com.soltevan.audiodroid;

import android.content.DialogInterface;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
final class OverwriteNoListener implements DialogInterface.OnClickListener 
{
	private ProjectActivity activity;
	
	OverwriteNoListener(ProjectActivity s)
	{
		this.activity = s;
	}
	
	//--------------------------------------------
	//--------------------------------------------
	public void onClick(DialogInterface dialog, int whichButton)
	{
        dialog.cancel();
	}
}
