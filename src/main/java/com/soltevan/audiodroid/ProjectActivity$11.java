package com.soltevan.audiodroid;

import android.content.DialogInterface;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
final class ProjectActivity$11 implements DialogInterface.OnClickListener 
{
	private ProjectActivity activity;
	
	ProjectActivity$11(ProjectActivity s)
	{
		this.activity = s;
	}
	
	//--------------------------------------------
	//--------------------------------------------
	public void onClick(DialogInterface dialog, int whichButton)
	{
        // Only the dialog closes; the activity stays open so another name can be entered.
        dialog.cancel();
	}
}
