/*
 * Obtains the WebView user-agent string and reports it to a DeviceInfoCollector.Callback, first
 * with an empty UserAgentInfo through onPartial and then with the result through onSuccess. On API
 * 17 and later it asks WebSettings directly; below that it builds a WebSettings through its hidden
 * constructor by reflection. If neither gives a string, it creates a throwaway WebView on the UI
 * thread and reads its settings there, and onSuccess is then called from the UI thread, possibly
 * with a null agent.
 */
package app.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

/**
 * Try various ways to obtain the system User-Agent.
 */
class UserAgentFetcher {
    static final String TAG = "e.a.a.a.ad";

    final Activity activity;

    UserAgentFetcher(final Activity activity) {
        this.activity = activity;
    }

    final void fetchUserAgent(final DeviceInfoCollector.Callback callback) {
        // The empty partial result is sent before any attempt; its toJson still includes the
        // http.agent system property.
        callback.onPartial(new UserAgentInfo());

        String userAgent = null;
        // Try the easy way first (only works on API level 17+)
        if (Build.VERSION.SDK_INT >= 17) {
            // If this call returns null, the WebView fallback below still runs.
            userAgent = WebSettings.getDefaultUserAgent(activity);
            Log.d(TAG, "User-Agent obtained from normal WebSettings call.");
        } else {
            // Use reflection to get a WebSettings instance (might fail on some API levels).
            Constructor<?> webSettingsConstructor = null;
            try {
                webSettingsConstructor = WebSettings.class.getDeclaredConstructor(
                        Context.class,
                        WebView.class
                );
                webSettingsConstructor.setAccessible(true);

                // Get WebSettings for this Activity's context
                final WebSettings webSettings = (WebSettings) webSettingsConstructor.newInstance(
                        activity,
                        null
                );
                // Get user-agent string from this WebSettings instance
                userAgent = webSettings.getUserAgentString();
                Log.d(TAG, "User-Agent obtained from WebSettings via reflection.");
            } catch (Exception e) {
                Log.d(TAG, "Problem using reflection, fall back to WebView... " + e.toString());
            } finally {
                if (webSettingsConstructor != null) {
                    // Accessibility is reset in finally, whether or not the instance was created.
                    webSettingsConstructor.setAccessible(false);
                }
            }
        }

        // Returning here keeps the WebView path from running and calling onSuccess a second time.
        if (userAgent != null) {
            final UserAgentInfo data = new UserAgentInfo();
            data.setWebviewUserAgent(userAgent);
            callback.onSuccess(data);
            return;
        }

        // Use WebView if the system WebSettings fails that is...
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String userAgent = null;
                WebView webview = null;
                try {
                    webview = new WebView(activity);
                    userAgent = webview.getSettings().getUserAgentString();

                    // Some teardown should prevent hogging resources.
                    webview.clearHistory();
                    webview.clearCache(true);
                    // Once the agent has been read, history, cache and timers are cleared and the
                    // view is destroyed; freeMemory is only called below API 19.
                    webview.pauseTimers();
                    webview.destroy();
                    if (Build.VERSION.SDK_INT < 19) {
                        webview.freeMemory();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Problem creating/destroying Webview. " + e.toString());
                } finally {
                    // onSuccess runs in finally even when creating the WebView failed, so this
                    // path always calls back exactly once, with a null agent on failure.
                    if (userAgent != null) {
                        Log.d(TAG, "User-Agent obtained from Webview");
                    }
                    UserAgentInfo data = new UserAgentInfo();
                    data.setWebviewUserAgent(userAgent);
                    callback.onSuccess(data);
                }
            }
        });
    }
}
