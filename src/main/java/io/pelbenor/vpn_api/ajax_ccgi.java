package io.pelbenor.vpn_api;

import android.os.Handler;
import android.os.Looper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET of a request path on the SDK control server, whose base URL is the conf setting SERVER_URL.
 * Requests other than login carry the session key. The fetch runs on a worker thread and the
 * callback on the main looper, with a null JSON object when the request or its parsing failed.
 */
class ajax_ccgi
{
    private final String m_req;
    private final conf m_conf;
    private final boolean m_login;

    public ajax_ccgi(AQuery aq, String req, conf cfg)
        { this(aq, req, cfg, false); }

    public ajax_ccgi(AQuery aq, String req, conf cfg, boolean login)
    {
        m_req = req;
        m_conf = cfg;
        m_login = login;
    }

    public void ajax(Map<String, Object> params, final AjaxCallback<JSONObject> cb)
    {
        StringBuilder url = new StringBuilder(m_conf.get_str(conf.SERVER_URL) + m_req);
        String sep = m_req.contains("?") ? "&" : "?";
        String sid = m_conf.get_str(conf.SESSION_KEY_JAVA);
        if (!m_login && !sid.isEmpty())
            { url.append(sep).append(util.str2query("session_key", sid)); sep = "&"; }
        if (params != null)
        {
            for (Map.Entry<String, Object> p : params.entrySet())
                { url.append(sep).append(util.str2query(p.getKey(), String.valueOf(p.getValue()))); sep = "&"; }
        }
        final String req_url = url.toString();
        util.thread_run(new Runnable() {
            @Override
            public void run()
            {
                JSONObject json = null;
                AjaxStatus status;
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(req_url).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    int code = conn.getResponseCode();
                    status = new AjaxStatus(code, conn.getResponseMessage());
                    if (code == 200)
                        json = new JSONObject(read(conn.getInputStream()));
                    conn.disconnect();
                }
                catch (IOException | JSONException e)
                    { status = new AjaxStatus(AjaxStatus.NETWORK_ERROR, e.toString()); }
                final JSONObject resp = json;
                final AjaxStatus st = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run()
                        { cb.callback(req_url, resp, st); }
                });
            }
        }, "ajax_ccgi");
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1)
            out.write(buf, 0, len);
        in.close();
        return out.toString("UTF-8");
    }
}
