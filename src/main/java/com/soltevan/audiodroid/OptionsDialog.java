/*
 * A dialog with share, convert, slow and noise-subtraction buttons. Each puts its view id into
 * arg1 of the caller's Message, sends it and closes the dialog, so the receiving handler tells the
 * choice apart by arg1.
 */
package com.soltevan.audiodroid;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

public final class OptionsDialog extends Dialog {
	
	/**
	 * Listeners read this field at click time, so its assignment at the end of the constructor is
	 * in place before any click.
	 */
	private Message resultMessage;

	public OptionsDialog(Context context, Message resultMsg) {
		super(context);
		
		// inflate the content
		
		setContentView(R.layout.optionsdialog);
		setTitle(R.string.dialog_options_title);
		
		// set up behavior
		
		setCanceledOnTouchOutside(false);
		
		findViewById(R.id.button_share).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				resultMessage.arg1 = R.id.button_share;
				resultMessage.sendToTarget();
				dismiss();
			}
		});
	
		findViewById(R.id.button_convert).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				resultMessage.arg1 = R.id.button_convert;
				resultMessage.sendToTarget();
				dismiss();
			}
		});
		
		findViewById(R.id.button_slow).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				resultMessage.arg1 = R.id.button_slow;
				resultMessage.sendToTarget();
				dismiss();
			}
		});
		
		findViewById(R.id.button_noisesub).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				resultMessage.arg1 = R.id.button_noisesub;
				resultMessage.sendToTarget();
				dismiss();
			}
		});
		
		// save close message
		
		resultMessage = resultMsg;
	}

}
