/*
 * Checks that a four-digit PIN typed on an on-screen keypad matches the PIN passed in the "Pin"
 * extra, then moves on to the next setup screen. onCreate reads the extras and calls initView,
 * which binds the views, styles the keys and wires a click handler to each key. Digit keys append
 * to the shared passcode string, back and clear shorten or empty it, and every change goes through
 * FeelDot. FeelDot redraws the four dots and, at four digits, either shakes and resets or starts
 * the next activity for result. A RESULT_OK from that activity is passed back to this screen's
 * caller, and this screen then finishes.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChangePasswordDoneActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ConfirmQuestionActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ConfirmPinLockActivity extends AppCompatActivity {
    RelativeLayout lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_numback, lout_clear;
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4;
    TextView txt_enter_password, txt_Confirm_password;
    LinearLayout lout_main_passcode;
    /**
     * Read once in onCreate; when true a match opens ChangePasswordDoneActivity, otherwise
     * ConfirmQuestionActivity.
     */
    private boolean from_main;
    /**
     * Digits typed so far, from zero to four characters; the digit handlers stop appending at
     * four, so it never grows longer.
     */
    String passcode = "";
    /**
     * setpin is the PIN to match, taken from the "Pin" extra.
     */
    String setpin, datas;
    /**
     * At most one click player is held at a time: each handler releases the old one before it may
     * create a new one, and onDestroy releases the last.
     */
    MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the keypad layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_confirm_pin_activity);
        from_main = getIntent().getBooleanExtra("from_main", false);
        // The caller must start this activity with extras holding a "Pin" string, because FeelDot
        // compares every full entry against setpin.
        setpin = getIntent().getExtras().getString("Pin");

        initView();

        // When the stored theme type differs from the package name, the bitmap from
        // Utils.getBitmap is used as it is. Otherwise it falls back to the bundled applock_0
        // drawable when that lookup returns null.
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

    /**
     * Binds every view, then styles and wires the keys. onCreate sets the passcode background only
     * after this returns, because it needs lout_main_passcode.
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
        txt_enter_password = findViewById(R.id.txt_enter_password);
        txt_Confirm_password = findViewById(R.id.txt_Confirm_password);
        // The layout holds both prompts, and this screen shows only the confirm prompt.
        txt_enter_password.setVisibility(View.GONE);
        txt_Confirm_password.setVisibility(View.VISIBLE);

        setButtonBackgrund();
        ButtonClick();

    }

    public void setButtonBackgrund() {

        // The digit keys get the number_press background only when the stored integer "valid_teme"
        // is 0. Back and clear keep their layout backgrounds in every case.
        if (Utils.getIntegerFromUserDefaults(this, "valid_teme") == 0) {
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
     * All ten digit handlers do the same three steps: release the previous player, play a click if
     * sound is on, and append their digit if fewer than four are typed. Back and clear do the
     * first two steps and then hand off to their own methods.
     */
    private void ButtonClick() {
        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous player is released before a new one is created, so rapid taps do
                // not pile up players.
                if (mp != null) {
                    mp.release();
                }

                // The click sound plays only when the stored integer "param_valid_sound" is
                // exactly 1.
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                // This cap keeps the entry at four digits. For example, "123" plus a press of 1
                // gives "1231", and FeelDot then runs the comparison. After a match the field
                // stays at four digits, so later digit presses are ignored until back or clear is
                // used.
                if (passcode.length() != 4) {
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }
            }
        });

        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                if (passcode.length() != 4) {
                    passcode = passcode + "2";
                    FeelDot(passcode);
                }
            }
        });

        lout_num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() != 4) {
                    passcode = passcode + "3";
                    FeelDot(passcode);
                }
            }
        });

        lout_num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() != 4) {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }
            }
        });

        lout_num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                if (passcode.length() != 4) {
                    passcode = passcode + "5";
                    FeelDot(passcode);
                }
            }
        });

        lout_num6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                if (passcode.length() != 4) {
                    passcode = passcode + "6";
                    FeelDot(passcode);
                }
            }
        });

        lout_num7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() != 4) {
                    passcode = passcode + "7";
                    FeelDot(passcode);
                }
            }
        });

        lout_num8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                if (passcode.length() != 4) {
                    passcode = passcode + "8";
                    FeelDot(passcode);
                }
            }
        });

        lout_num9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                if (passcode.length() != 4) {
                    passcode = passcode + "9";
                    FeelDot(passcode);
                }
            }
        });

        lout_num0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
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
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                // Gets the field's current value. backButtonClick writes the shortened string back
                // into the field.
                backButtonClick(passcode);
            }
        });


        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                if (Utils.getIntegerFromUserDefaults(ConfirmPinLockActivity.this, "param_valid_sound") == 1) {
                    mp = MediaPlayer.create(ConfirmPinLockActivity.this, R.raw.click);
                    mp.start();
                }
                clearButtonClick();
            }
        });


    }

    /**
     * Each of the four length branches does the same thing: drop the last character and redraw.
     * For example, "123" becomes "12", leaving two filled dots. At length zero nothing changes.
     */
    private void backButtonClick(String passcode) {
        // Logs the length before any character is removed.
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
     * Empties the entry and redraws all four dots as open.
     */
    private void clearButtonClick() {
        passcode = "";
        FeelDot(passcode);

    }

    /**
     * For a string of length n from 0 to 4, fills the first n dots and leaves the rest open. Only
     * length 4 goes on to the PIN check. Each drawing block catches any exception by resetting the
     * entry to empty and redrawing.
     */
    private void FeelDot(String passcodetext) {

        if (passcodetext.length() == 0) {
            try {
                img_dot1.setImageResource(R.drawable.open_dot);
                img_dot2.setImageResource(R.drawable.open_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                // The recursive call passes an empty string, so it goes only through the
                // zero-length block.
                passcode = "";
                FeelDot(passcode);
            }
        }

        if (passcodetext.length() == 1) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.open_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }

        if (passcodetext.length() == 2) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.open_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }

        if (passcodetext.length() == 3) {
            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.feel_dot);
                img_dot4.setImageResource(R.drawable.open_dot);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
        }


        if (passcodetext.length() == 4) {

            try {
                img_dot1.setImageResource(R.drawable.feel_dot);
                img_dot2.setImageResource(R.drawable.feel_dot);
                img_dot3.setImageResource(R.drawable.feel_dot);
                img_dot4.setImageResource(R.drawable.feel_dot);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }

            // Both values are compared as whole strings. For example, setpin "1234" and input
            // "1243" do not match, so the shake branch runs.
            if (!setpin.equals(passcodetext)) {
                try {
                    // shakelayout plays the shake animation. The entry is then cleared so the user
                    // can type again from empty.
                    View ll = findViewById(R.id.shakelayout);
                    Animation a = AnimationUtils.loadAnimation(ConfirmPinLockActivity.this, R.anim.shake);
                    ll.startAnimation(a);
                    passcode = "";
                    // Redraws four open dots while this call goes on with the old four-digit
                    // argument. That argument matches none of the later branches, so nothing else
                    // happens.
                    FeelDot(passcode);
                } catch (Exception e) {
                    passcode = "";
                    FeelDot(passcode);
                }


            } else {
                // The two next screens get the PIN under different keys: "pin" together with type
                // "0" on one path, and "Pin" inside a Bundle on the other.
                if (from_main) {
                    Intent intent = new Intent(this, ChangePasswordDoneActivity.class);
                    intent.putExtra("pin", passcodetext);
                    intent.putExtra("type", "0");
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this, ConfirmQuestionActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("Pin", passcodetext);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1);
                }
            }

        }


    }

    /**
     * Reads a string from the private "pref" preferences file and returns "0" when the key is
     * absent.
     */
    private String getpreferences(String key) {
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        String source = settings.getString(key, "0");
        return source;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 coming back with RESULT_OK closes this screen. Any other result leaves it
        // open, with the four-digit entry still in place.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller gets the same result code as it does after a
        // completed confirmation.
        setResult(RESULT_OK);
        finish();
    }

    // The last click player is released with the screen.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
        }
    }
}
