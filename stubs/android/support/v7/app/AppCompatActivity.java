// Stand-in for AppCompatActivity of the AAR-only support library (appcompat-v7): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
