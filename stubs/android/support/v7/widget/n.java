package android.support.v7.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * Stand-in for the support library's AppCompatEditText (shrunk name n), which comes only as an AAR:
 * a plain EditText.
 */
public class n extends EditText {

    public n(Context context) {
        super(context);
    }
}
