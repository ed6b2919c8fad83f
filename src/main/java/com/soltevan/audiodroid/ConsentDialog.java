/*
 * Shows the consent text with tappable links and one accept button. Accepting turns on the data
 * SDK and analytics, stores the acceptance, closes the dialog and then calls the api popup. Each
 * of these steps runs against EditActivity.instance.
 */
package com.soltevan.audiodroid;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.pelbenor.vpn_api.api;

public final class ConsentDialog extends Dialog
{
	private TextView messageView;

	public ConsentDialog(Context ctx, Message msg)
	{	super(ctx);
		final Dialog dialog = this;

		setContentView(R.layout.consent_dialog);

		messageView = (TextView) findViewById(R.id.consent_dialog_message);
		// The link movement method is what lets links in the text respond to taps; if setting it
		// fails, the error is logged and the text is still shown.
		try
		{	messageView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		catch(Exception e)
		{	Log.e("Consent","Exception with setMovementMethod",e);
		}
		messageView.setText(ConsentManager.INSTANCE.buildPolicyText(EditActivity.instance));

		this.setTitle(R.string.consent_dialog_title);

		Button acceptBtn = (Button) this.findViewById(R.id.consent_dialog_accept);
		acceptBtn.setOnClickListener(new View.OnClickListener()
		{	public void onClick(View v)
			{	ConsentManager.INSTANCE.enableDataSdk(true, EditActivity.instance);
				EditActivity.instance.startAnalytics();
				ConsentManager.INSTANCE.acceptTerms(EditActivity.instance,true);
				dialog.dismiss();
				api.popup(EditActivity.instance,false);
			}
		});
	}
}
