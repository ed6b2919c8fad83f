/*
 * A confirmation dialog that sends the caller's Message when OK is pressed; on Cancel or back it
 * asks EditActivity.instance to show its pending dialog instead.
 */
package com.soltevan.audiodroid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

/**
 * Confirmation dialog.
 */

public final class ConfirmDialog extends Dialog {
	
	private Message resultMessage;

	public ConfirmDialog(Context context, Message resultMsg) {
		super(context);
		
		// inflate the content
		
		setContentView(R.layout.confirmdialog);
		setTitle(R.string.dialog_confirm_title);
		
		// set up behavior
		
		((Button) findViewById(R.id.button_ok)).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The field is assigned later in the constructor, but clicks only arrive after
				// construction, so it is set by then.
				resultMessage.sendToTarget();
				dismiss();
			}
		});
		((Button) findViewById(R.id.button_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				EditActivity.instance.showPendingDialog();
			}
		});
		
		// save close message
	
		resultMessage = resultMsg;
		
		// Covers back and outside-touch cancellation, which bypass the Cancel button's handler.
		this.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				EditActivity.instance.showPendingDialog();
			}
		});
	}

}
