package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.BuildConfig;

/**
 * Blocking GET against the catalog server; callers run it off the UI thread. The system property
 * "serverURL" points it at another server than BuildConfig.serverURL.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);

        void onCancelled();
    }

    /**
     * GETs base URL + path, with "?" + query added when query is not empty.
     */
    public static void callGet(String query, String path, boolean useCache, ResultCallBack callBack) {
        String url = System.getProperty("serverURL", BuildConfig.serverURL) + path;
        if (!query.isEmpty()) {
            url = url + "?" + query;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(useCache);
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                callBack.onSuccess(code, read(conn.getInputStream()));
            } else {
                callBack.onFailure(code, read(conn.getErrorStream()));
            }
            conn.disconnect();
        } catch (IOException e) {
            if (Thread.currentThread().isInterrupted()) {
                callBack.onCancelled();
            } else {
                // Only the exception type is passed on: its message may hold the server address.
                callBack.onFailure(-1, e.getClass().getSimpleName());
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
