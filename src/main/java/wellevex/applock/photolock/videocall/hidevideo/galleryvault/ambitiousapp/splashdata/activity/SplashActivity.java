/*
 * Starts loading the interstitial into the static interstitialAd, sets
 * FirstActivity.rate_us_dialog, then after 2000 ms opens FirstActivity and finishes. The ad keeps
 * loading after this activity finishes. Other screens call showAdmobInterstitial, which shows the
 * ad only once it has loaded. Only a load error is logged; the other listener callbacks do
 * nothing.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

/**
 * Launcher: loads the interstitial shown after an unlock, then hands over to FirstActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so later screens such as PatternLockActivity can show it; each time this screen is
     * created, a new instance replaces it.
     */
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started first, so the ad has the 2-second delay and longer to load.
        loadInterstitial();
        // The launch screen offers the rate-us dialog only once the app was started from here.
        FirstActivity.rate_us_dialog = true;
        // The Handler posts to the main thread's queue, and the runnable still runs if the user
        // leaves within the 2 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                finish();
            }
        }, 2000);
    }

    private void loadInterstitial() {
        // Built with this activity as context and the placement id from fb_interstitial.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loads asynchronously; the results arrive through the listener above.
        interstitialAd.loadAd();
    }

    public static void showAdmobInterstitial() {
        // Shows nothing when the ad is missing or still loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
