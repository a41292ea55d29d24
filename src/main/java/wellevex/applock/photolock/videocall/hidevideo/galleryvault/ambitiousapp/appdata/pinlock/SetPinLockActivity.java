/*
 * Lets the user enter a new four-digit PIN on a keypad, or sends them to an existing lock screen
 * when a PIN is already stored and the screen was not opened with "from_main". onCreate chooses
 * one of these paths; on the entry path, initView binds the views, styles the keys and installs
 * the click handlers. Each digit tap appends to the shared passcode string, and FeelDot redraws
 * the four dots from its length. When the fourth digit arrives, FeelDot opens the confirmation
 * screen. The back and clear keys trim or empty the same string. onActivityResult closes this
 * screen once a started screen reports success.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.patternlock.PatternLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

/**
 * The entered digits live only in the passcode field, and the dot images always mirror its length,
 * so any code that changes passcode must call FeelDot afterwards.
 */
public class SetPinLockActivity extends AppCompatActivity {
    public static String name;

    /**
     * Holds zero to four digit characters, because digit handlers append only while the length is
     * not 4 and back only removes; it starts empty on each new instance.
     */
    String passcode = "";

    /**
     * The ten digit cells plus the back and clear cells; all stay null until initView runs.
     */
    RelativeLayout lout_numback, lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_clear;

    // to set Background color for main layout
    LinearLayout lout_main_passcode;

    /**
     * The four entry indicators, filled left to right by FeelDot.
     */
    ImageView img_dot1, img_dot2, img_dot3, img_dot4;
    /**
     * The player for the most recent click sound; each key handler releases it before creating a
     * new one, and onDestroy releases the last one.
     */
    MediaPlayer mp;
    /**
     * Read from the launching intent in onCreate and forwarded to the confirmation screen in the
     * bundle that FeelDot builds.
     */
    private boolean from_main;
    /**
     * Chooses between redirecting to an existing lock and showing the PIN setup keypad, then
     * applies the keypad background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is set before any content view so that it covers both the redirect and the
        // keypad layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing extra reads as false, which makes a stored PIN trigger the redirect below.
        from_main = getIntent().getBooleanExtra("from_main", false);
        // Example: with a stored "pin" value of "4821" and no "from_main" extra, openLockedScreen
        // runs and no layout is inflated; with an empty stored value, or with "from_main" true,
        // the setup keypad is shown instead.
        if (!Utils.getFromUserDefaults(this, "pin").equals("") && !from_main) {
            openLockedScreen();
        } else {
            setContentView(R.layout.activity_set_confirm_pin_activity);

            initView();
            // When the stored theme type differs from this package name, the "digit_bg" image is
            // applied as is; otherwise applock_0 is used when no "digit_bg" image exists.
            if (!Utils.getThemeType(getApplicationContext(), "theme_type").equals(getPackageName())) {
                lout_main_passcode.setBackground(Utils.getBitmap(getApplicationContext(), "digit_bg"));
            } else {
                if (Utils.getBitmap(getApplicationContext(), "digit_bg") == null) {
                    lout_main_passcode.setBackgroundResource(R.drawable.applock_0);
                } else {
                    lout_main_passcode.setBackgroundDrawable(Utils.getBitmap(getApplicationContext(), "digit_bg"));
                }
            }
        }
    }

    /**
     * Must run after setContentView, since every lookup reads from the inflated layout; styling
     * and listener setup come last because they use the fields assigned here.
     */
    public void initView() {
        lout_num1 = findViewById(R.id.lout_num1);
        lout_num2 = findViewById(R.id.lout_num2);
        lout_num3 = findViewById(R.id.lout_num3);
        lout_num4 = findViewById(R.id.lout_num4);
        lout_num5 = findViewById(R.id.lout_num5);
        lout_num6 = findViewById(R.id.lout_num6);
        lout_num7 = findViewById(R.id.lout_num7);
        lout_num8 = findViewById(R.id.lout_num8);
        lout_num9 = findViewById(R.id.lout_num9);
        lout_num0 = findViewById(R.id.lout_num0);

        lout_numback = findViewById(R.id.lout_numback);
        lout_clear = findViewById(R.id.lout_clear);

        lout_main_passcode = findViewById(R.id.lout_main_passcode);

        img_dot1 = findViewById(R.id.img_dot1);
        img_dot2 = findViewById(R.id.img_dot2);
        img_dot3 = findViewById(R.id.img_dot3);
        img_dot4 = findViewById(R.id.img_dot4);

        setButtonBackgrund();
        ButtonClick();
    }


    /**
     * Only when "valid_teme" reads 0 do the ten digit cells get the number_press background; any
     * other value keeps the layout's own backgrounds, and the back and clear cells are never
     * restyled here.
     */
    public void setButtonBackgrund() {
        if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "valid_teme") == 0) {

            lout_num1.setBackgroundResource(R.drawable.number_press);
            lout_num2.setBackgroundResource(R.drawable.number_press);
            lout_num3.setBackgroundResource(R.drawable.number_press);
            lout_num4.setBackgroundResource(R.drawable.number_press);
            lout_num5.setBackgroundResource(R.drawable.number_press);
            lout_num6.setBackgroundResource(R.drawable.number_press);
            lout_num7.setBackgroundResource(R.drawable.number_press);
            lout_num8.setBackgroundResource(R.drawable.number_press);
            lout_num9.setBackgroundResource(R.drawable.number_press);
            lout_num0.setBackgroundResource(R.drawable.number_press);

        }
    }

    /**
     * Installs twelve handlers that share one pattern: play the click sound when
     * "param_valid_sound" is 1, then act on passcode. A digit tap on a full four-digit entry still
     * plays the sound but changes nothing.
     */
    private void ButtonClick() {

        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For Pressed Sound
                {
                    // Releasing before creating keeps at most one click player alive, even when
                    // taps come faster than the sound lasts.
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {
                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                // This guard keeps passcode at four characters or fewer; example: "123" becomes
                // "1231", and FeelDot then fills all dots and opens the confirmation screen.
                if (passcode.length() != 4) {
                    passcode = passcode + "1";
                    FeelDot(passcode);

                }

            }
        });

        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "2";
                    FeelDot(passcode);

                }
            }
        });

        lout_num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "3";
                    FeelDot(passcode);

                }
            }
        });

        lout_num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }
            }
        });

        lout_num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "5";
                    FeelDot(passcode);
                }
            }
        });

        lout_num6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "6";
                    FeelDot(passcode);
                }
            }
        });

        lout_num7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "7";
                    FeelDot(passcode);
                }
            }
        });

        lout_num8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "8";
                    FeelDot(passcode);
                }
            }
        });

        lout_num9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "9";
                    FeelDot(passcode);
                }
            }
        });

        lout_num0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }

                if (passcode.length() != 4) {
                    passcode = passcode + "0";
                    FeelDot(passcode);
                }
            }
        });

        lout_numback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }
                // Passes the current entry; backButtonClick writes the shortened value back to the
                // field itself.
                backButtonClick(passcode);

            }
        });

        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For Pressed Sound
                {
                    if (mp != null) {
                        mp.release();
                    }
                    if (Utils.getIntegerFromUserDefaults(SetPinLockActivity.this, "param_valid_sound") == 1) {

                        mp = MediaPlayer.create(SetPinLockActivity.this, R.raw.click);
                        mp.start();
                    }

                }
                // Empties the whole entry at once, unlike back, which removes one digit.
                clearButtonClick();

            }
        });
    }

    /**
     * Drops the last digit when one to four are present and redraws the dots; on an empty entry it
     * does nothing. Example: "591" becomes "59", leaving two filled dots. The parameter shadows
     * the field, so results are written through this.passcode.
     */
    private void backButtonClick(String passcode) {
        // Logs the entry length before trimming, under the "clear" tag.
        Log.e("clear", "" + passcode.length());

        if (passcode.length() != 0) {

            if (passcode.length() == 1) {
                this.passcode = passcode.substring(0, passcode.length() - 1);
                FeelDot(this.passcode);
            } else if (passcode.length() == 2) {
                this.passcode = passcode.substring(0, passcode.length() - 1);
                FeelDot(this.passcode);
            } else if (passcode.length() == 3) {
                this.passcode = passcode.substring(0, passcode.length() - 1);
                FeelDot(this.passcode);
            } else if (passcode.length() == 4) {
                this.passcode = passcode.substring(0, passcode.length() - 1);
                FeelDot(this.passcode);
            }
        }

    }

    /**
     * Resets the entry to empty and redraws all four dots as open.
     */
    private void clearButtonClick() {
        passcode = "";
        FeelDot(passcode);
    }

    /**
     * Maps the entry length to dot images: length n fills the first n dots and leaves the rest
     * open, while a length above 4 matches no branch. If setting an image throws, the entry is
     * reset to empty and redrawn. At length 4 it also starts the confirmation step.
     */
    private void FeelDot(String passcode) {

        if (passcode.length() == 0) {
            try {
                img_dot1.setImageResource(R.drawable.open_dot);
                img_dot2.setImageResource(R.drawable.open_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                this.passcode = "";
                FeelDot(this.passcode);
            }

        }

        if (passcode.length() == 1) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.open_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 2) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 3) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.feel_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 4) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.feel_dot);
                img_dot4.setImageResource(R.drawable.feel_dot);
            } catch (Exception e) {
                this.passcode = "";
                FeelDot(this.passcode);
            }

            // The confirmation screen receives the entered PIN under "Pin" along with the
            // "from_main" flag read in onCreate.
            Intent in = new Intent(SetPinLockActivity.this, ConfirmPinLockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Pin", passcode);
            bundle.putBoolean("from_main", from_main);
            in.putExtras(bundle);
            // Request code 1 is the one onActivityResult matches to close this screen after a
            // successful confirmation.
            startActivityForResult(in, 1);
        }
    }

    /**
     * Closes this screen only for RESULT_OK with request code 1 or 58. Any other result, such as a
     * cancelled confirmation, leaves the screen open with its current entry; after a four-digit
     * entry, the user must press back or clear before new digits are accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }
            if (requestCode == 58) {
                Log.e("onactivity result", "true");
                finish();
            }
        }
    }

    /**
     * Picks the lock screen from "login_type": 0 opens PinLockActivity and 1 opens
     * PatternLockActivity, each with "from_app" true and this app's package name under request
     * code 58, and then this activity finishes. Any other value starts nothing, and the activity
     * stays open with no layout.
     */
    public void openLockedScreen() {
        if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 0) {
            Intent i = new Intent(SetPinLockActivity.this, PinLockActivity.class);
            i.putExtra("from_app", true);
            i.putExtra("Packagename", getPackageName());
            startActivityForResult(i, 58);
            finish();
        } else if (Utils.getIntegerFromUserDefaults(getApplicationContext(), "login_type") == 1) {
            Intent in = new Intent(getApplicationContext(), PatternLockActivity.class);
            in.putExtra("from_app", true);
            in.putExtra("Packagename", getPackageName());
            startActivityForResult(in, 58);
            finish();
        }
    }

    /**
     * Keeps the default back behaviour, which closes this screen without saving the partial entry.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The last click player is released with the screen.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mp is null when no key was pressed, for example on the redirect path where the keypad is
        // never created.
        if (mp != null) {
            mp.release();
        }
    }
}
