/*
 * Shows a full-screen pattern unlock: Lock9View reports each finished drawing to checkPattern,
 * which compares it with the string stored under "pin". A wrong pattern shakes the grid. A right
 * one either opens AllButtonsActivity and finishes when that returns (when launched with
 * from_app), or stores "Lock"="True" and finishes with RESULT_OK. onStart resets
 * isCorrectPasswordEntered and onStop reads it, so leaving the screen without a correct pattern
 * stores "Lock"="False". SetPatternLockActivity uses LoadBackgroundImage too.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.patternlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.lock9.Lock9View;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity.SplashActivity;

/**
 * The unlock screen for login_type 1: what PinLockActivity is for a PIN, for the pattern stored
 * under "pin".
 */
public class PatternLockActivity extends AppCompatActivity {
    LinearLayout lout_main_passcode;
    Lock9View lock9View;
    /**
     * Set to true only by a correct pattern on the path without from_app, and cleared in every
     * onStart, so each visit must unlock again.
     */
    Boolean isCorrectPasswordEntered = false;
    /**
     * True when launched with the extra from_app; it sends checkPattern down the
     * AllButtonsActivity path.
     */
    boolean from_app = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock);

        lout_main_passcode = findViewById(R.id.lout_main_passcode);
        lock9View = findViewById(R.id.lock_9_view);
        LoadBackgroundImage(getApplicationContext(), lout_main_passcode);

        // "Packagename" comes along as for PinLockActivity, which does not use it either.
        from_app = getIntent().getBooleanExtra("from_app", false);

        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                checkPattern(password);
            }
        });
    }

    /**
     * The PIN screens' background rule, from the pattern wallpaper "pattern_bg"; the set-pattern
     * screen uses it too.
     */
    static void LoadBackgroundImage(Context context, View layout) {
        // getThemeType returns the app's package name when "theme_type" is unset, so this branch
        // runs only when another theme package was chosen. It then sets whatever getBitmap
        // returns, which is null when no pattern_bg is stored.
        if (!Utils.getThemeType(context, "theme_type").equals(context.getPackageName())) {
            layout.setBackground(Utils.getBitmap(context, "pattern_bg"));
        } else {
            // With the app's own theme, the bundled applock_0 drawable is used when no wallpaper
            // is stored.
            if (Utils.getBitmap(context, "pattern_bg") == null) {
                layout.setBackgroundResource(R.drawable.applock_0);
            } else {
                layout.setBackgroundDrawable(Utils.getBitmap(context, "pattern_bg"));
            }
        }
    }

    private void checkPattern(String password) {
        // Both sides are strings of node numbers, such as "1235" from Lock9View, so a match needs
        // the same nodes in the same order.
        if (!password.equals(Utils.getFromUserDefaults(this, "pin"))) {
            lock9View.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else if (from_app) {
            Intent intent = new Intent(PatternLockActivity.this, AllButtonsActivity.class);
            // Request code 58 is not checked: any result from AllButtonsActivity finishes this
            // screen through onActivityResult.
            startActivityForResult(intent, 58);
            // Shows the interstitial loaded at launch, but only if it has finished loading.
            SplashActivity.showAdmobInterstitial();
        } else {
            SavePreferences("Lock", "True");
            // Must be set before finish, because onStop runs afterwards and would otherwise store
            // "Lock"="False".
            isCorrectPasswordEntered = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    private void SavePreferences(final String key, final String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.putString(key, value);
        // commit blocks until the value is written, so the stored flag is in place before the next
        // step runs.
        prefsPrivateEditor.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen starts locked again each time it becomes visible.
        isCorrectPasswordEntered = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop without a correct pattern stores the lock as not passed. This includes the
        // from_app path and the jump home from onBackPressed.
        if (!isCorrectPasswordEntered) {
            SavePreferences("Lock", "False");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever AllButtonsActivity returns, this screen reports RESULT_OK and closes.
        setResult(RESULT_OK);
        finish();
    }

    // Back goes to the home screen instead of leaving the lock screen.
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // Starts the launcher in its own task. This activity stays behind it, and its onStop
        // records the lock as not passed.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
