/*
 * Holds the WebView user agent set by UserAgentFetcher and serializes it together with the
 * http.agent system property. The webviewUserAgent key is written only when a non-null value was
 * set, so an unset agent leaves that key out.
 */
package app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

class UserAgentInfo implements JsonProvider {
    private static final String TAG = UserAgentInfo.class.getName();

    private String webviewUserAgent;

    public final void setWebviewUserAgent(String webviewUserAgent) {
        this.webviewUserAgent = webviewUserAgent;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject result = new JSONObject();
        result.put("systemUserAgent", System.getProperty("http.agent"));
        if (webviewUserAgent != null) {
            result.put("webviewUserAgent", webviewUserAgent);
        }
        return result;
    }
}
