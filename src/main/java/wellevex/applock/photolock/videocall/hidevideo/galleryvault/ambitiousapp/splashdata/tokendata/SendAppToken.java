/*
 * Sends one install report off the UI thread. doInBackground builds a query from the name passed
 * in and the package name, then calls CallAPI.callGet on the app_token path with caching off. The
 * outcome is only logged.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Tells the catalog server that this app (params[0] is its name) was installed.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {

    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Both values go through Uri.encode, so a name with spaces or "&" cannot split into extra
        // query parameters. params[0] must be supplied, or the array access throws.
        String query = "app_name=" + Uri.encode(params[0]) + "&package=" + Uri.encode(context.getPackageName());
        CallAPI.callGet(query, "app_token", false, new CallAPI.ResultCallBack() {
            @Override
            public void onSuccess(int code, String response) {
                Log.d("SendAppToken", "token sent: " + code);
            }

            @Override
            public void onFailure(int code, String response) {
                Log.e("SendAppToken", "token not sent: " + code + " " + response);
            }

            // Left empty because a cancelled report needs no log line; the task returns null
            // either way.
            @Override
            public void onCancelled() {

            }
        });
        return null;
    }
}
