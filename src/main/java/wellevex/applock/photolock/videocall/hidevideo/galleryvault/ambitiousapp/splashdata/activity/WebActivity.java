/*
 * Shows a single WebView that loads the page at Glob.privacy_link when the screen is created.
 * Nothing is saved or restored, so the page loads again each time the screen is created.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.Glob;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Keeps the page and its links inside this screen.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript stays at the WebView default, which is off, so scripts in the page do not
        // run.
        webView.loadUrl(Glob.privacy_link);
    }
}
