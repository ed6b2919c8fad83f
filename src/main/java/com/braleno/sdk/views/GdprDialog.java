package com.braleno.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleno.sdk.listeners.GdprDialogListener;

/**
 * Asks the user whether partners may use personal data for ads.
 */
public class GdprDialog extends Dialog {
    private GdprDialogListener listener;

    public GdprDialog(Context context, int theme) {
        super(context, theme);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
    }

    public void setListener(GdprDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(48, 48, 48, 48);

        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText("Our advertising partners would like to use your data to show ads that suit you. Do you agree?");
        layout.addView(text);

        layout.addView(button("Agree", true));
        layout.addView(button("Disagree", false));
        setContentView(layout);
    }

    private Button button(String label, final boolean accepted) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(accepted);
                }
                dismiss();
            }
        });
        return button;
    }
}
