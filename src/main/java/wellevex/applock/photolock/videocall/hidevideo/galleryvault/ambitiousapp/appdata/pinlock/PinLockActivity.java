/*
 * Shows a four-digit PIN keypad that must be passed before the app, or the launch that started
 * this screen, can go on. Each digit tap appends to passcode and FeelDot redraws the four dots. On
 * the fourth digit, FeelDot compares the entry with the stored "pin": a mismatch shakes the dots
 * and clears them, and a match either opens AllButtonsActivity or records the unlock and finishes
 * with RESULT_OK. onStart and onStop share the isCorrectPasswordEntered flag, so a stop without a
 * correct entry writes "Lock" = "False". A popup menu leads to a security-question reset or a
 * recovery screen, and any result that comes back here finishes the screen.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.RecoverPasswordActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.service.ServicePreference;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity.SplashActivity;

/**
 * Screen state lives in fields shared by every click handler: passcode holds the digits typed so
 * far, and mp holds the last click sound player.
 */
public class PinLockActivity extends AppCompatActivity {
    RelativeLayout lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_num0, lout_clear;
    RelativeLayout lout_main_passcode;
    /**
     * Cleared in onStart and set only by a correct PIN on the non-from_app path; onStop reads it
     * to decide whether to write "Lock" = "False".
     */
    Boolean isCorrectPasswordEntered = false;
    /**
     * Holds at most one click player at a time, because every keypad handler releases it before
     * creating the next one, and onDestroy releases the last one.
     */
    MediaPlayer mp;
    /**
     * When true, a correct PIN opens AllButtonsActivity instead of finishing straight away.
     */
    boolean from_app = false;
    ImageView img_dot1, img_dot2, img_dot3, img_dot4, ivpopup;
    int openDot, filledDot;
    String datas, packagename;
    /**
     * Grows to at most four characters: digit handlers stop appending at length 4, and the clear
     * handler removes one character at a time.
     */
    String passcode = "";

   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window flags are set before setContentView, so the keypad is laid out fullscreen from
        // the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_pin_lock);


        ivpopup = (ImageView) findViewById(R.id.ivpopup);

        lout_num1 = (RelativeLayout) findViewById(R.id.lout_num1);
        lout_num2 = (RelativeLayout) findViewById(R.id.lout_num2);
        lout_num3 = (RelativeLayout) findViewById(R.id.lout_num3);
        lout_num4 = (RelativeLayout) findViewById(R.id.lout_num4);
        lout_num5 = (RelativeLayout) findViewById(R.id.lout_num5);
        lout_num6 = (RelativeLayout) findViewById(R.id.lout_num6);
        lout_num7 = (RelativeLayout) findViewById(R.id.lout_num7);
        lout_num8 = (RelativeLayout) findViewById(R.id.lout_num8);
        lout_num9 = (RelativeLayout) findViewById(R.id.lout_num9);
        lout_num0 = (RelativeLayout) findViewById(R.id.lout_num0);
        lout_clear = (RelativeLayout) findViewById(R.id.lout_clear);
        lout_main_passcode = (RelativeLayout) findViewById(R.id.lout_main_passcode);
        img_dot1 = (ImageView) findViewById(R.id.img_dot1);
        img_dot2 = (ImageView) findViewById(R.id.img_dot2);
        img_dot3 = (ImageView) findViewById(R.id.img_dot3);
        img_dot4 = (ImageView) findViewById(R.id.img_dot4);
        // Runs after findViewById, because it sets the background on lout_main_passcode, which
        // must already be bound.
        LoadBackgroundImage();
        
        // With extras, from_app falls back to false when its key is missing. Without extras,
        // from_app keeps its false default, so a correct PIN ends in setResult(RESULT_OK) and
        // finish.
        if (getIntent().getExtras() != null)
        {
            from_app = getIntent().getBooleanExtra("from_app", false);
            datas = getIntent().getExtras().getString("Packagename");
        } else {
            datas = getPackageName();

        }
        // Listeners are attached last, once every view field has been bound.
        ButtonClick();
    }

    
    public void LoadBackgroundImage()
    {

        // The stored "theme_type" is compared with this app's own package name. When they differ,
        // the stored "digit_bg" drawable is applied as it is. When they match, applock_0 is used
        // if no stored drawable is found.
        if (!Utils.getThemeType(getApplicationContext(), "theme_type").
                equals
                        (getPackageName()))
        {
            lout_main_passcode.setBackground(Utils.getBitmap(getApplicationContext(), "digit_bg"));

        } else {


            // Utils.getBitmap is called once to test for null and again to fetch the drawable, so
            // the stored background is looked up twice on this path.
            if (Utils.getBitmap(getApplicationContext(), "digit_bg") == null) {
                lout_main_passcode.setBackgroundResource(R.drawable.applock_0);

            } else {
                lout_main_passcode.setBackgroundDrawable(Utils.getBitmap(getApplicationContext(), "digit_bg"));
            }

        }
    } 


    private void ButtonClick() {
        ivpopup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFilterPopup(v);
            }
        });
        
        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releasing the previous player before creating a new one keeps a single
                // MediaPlayer alive however fast the keys are tapped.
                if (mp != null)
                {
                    mp.release();
                }

                // The click sound plays only when the stored "param_valid_sound" integer is
                // exactly 1. Any other value leaves the tap silent, but the digit is still
                // entered.
                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }

                // Lengths 0 to 3 accept one more digit. For example "123" becomes "1234", and
                // FeelDot then runs the PIN check. A tap at length 4 is ignored.
                if (passcode.length() <= 3) {
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }

            }
        });

       
        // Digits 2 through 0 repeat the digit-1 handler with their own character. A change to the
        // sound rule or the length limit has to be made in all ten digit handlers, and in the
        // clear handler for the sound.
        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() <= 3) {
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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() <= 3) {
                    passcode = passcode + "3";
                    FeelDot(passcode);
                }
            }
        });

       
        lout_num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }

                if (passcode.length() <= 3) {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }
            }
        });

        
        lout_num5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }


                if (passcode.length() <= 3) {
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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }


                if (passcode.length() <= 3) {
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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }




                if (passcode.length() <= 3) {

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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }


                if (passcode.length() <= 3) {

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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }


                if (passcode.length() <= 3) {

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

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }



                if (passcode.length() <= 3) {

                    passcode = passcode + "0";

                    FeelDot(passcode);
                }

            }
        });

       
        // The clear key plays the same click sound, then hands the current entry to
        // backButtonClick, which removes its last digit.
        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mp != null) {
                    mp.release();
                }

                if (Utils.getIntegerFromUserDefaults(PinLockActivity.this, "param_valid_sound") == 1)
                {
                    mp = MediaPlayer.create(PinLockActivity.this, R.raw.click);
                    mp.start();
                }


                backButtonClick(passcode);



            }
        });

    }

    
    /**
     * The parameter shadows the field: the length is read from the argument and the shortened
     * string is written back to this.passcode. Lengths 1 to 4 each drop the last character, for
     * example "12" becomes "1" with only the first dot filled. Length 0 matches no branch, so
     * clearing an empty entry does nothing.
     */
    private void backButtonClick(String passcode) {


        // Logs the entry length, not the digits, at error level on each clear tap.
        Log.e("clear", "" + passcode.length());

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

    
    /**
     * The dot branches are separate ifs chosen by the argument's length, so the first n dots are
     * filled and the rest left open. The length-4 branch then reads this.passcode for the PIN
     * check; every caller shown passes that same field.
     */
    private void FeelDot(String passcode) {


        // Both drawable ids are reassigned on each call, before any branch uses them.
        openDot = R.drawable.open_dot;
        filledDot = R.drawable.feel_dot;

        if (passcode.length() == 0) {

            try {

                img_dot1.setImageResource(openDot);

                img_dot2.setImageResource(openDot);

                img_dot3.setImageResource(openDot);

                img_dot4.setImageResource(openDot);
            } catch (Exception e) {

                // If setting a dot image throws, the entry is reset and redrawn as empty. That
                // recursive call takes only the length-0 branch.
                this.passcode = "";
                FeelDot(this.passcode);
            }

        }
        if (passcode.length() == 1) {

            try {

                img_dot1.setImageResource(filledDot);

                img_dot2.setImageResource(openDot);

                img_dot3.setImageResource(openDot);

                img_dot4.setImageResource(openDot);
            } catch (Exception e) {

                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 2) {

            try {

                img_dot1.setImageResource(filledDot);

                img_dot2.setImageResource(filledDot);

                img_dot3.setImageResource(openDot);

                img_dot4.setImageResource(openDot);
            } catch (Exception e) {

                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 3) {

            try {

                img_dot1.setImageResource(filledDot);

                img_dot2.setImageResource(filledDot);

                img_dot3.setImageResource(filledDot);

                img_dot4.setImageResource(openDot);
            } catch (Exception e) {

                this.passcode = "";
                FeelDot(this.passcode);
            }
        }

        if (passcode.length() == 4) {

            try {

                img_dot1.setImageResource(filledDot);

                img_dot2.setImageResource(filledDot);

                img_dot3.setImageResource(filledDot);

                img_dot4.setImageResource(filledDot);
            } catch (Exception e) {

                this.passcode = "";
                FeelDot(this.passcode);
            }

            // The check runs after all four dots have been drawn filled, and compares against the
            // stored "pin" ignoring case. For example, a stored "1234" and an entered "1243" shake
            // the shakelayout view, clear the entry and reopen all dots.
            if (!this.passcode.equalsIgnoreCase(Utils.getFromUserDefaults(this, "pin")))
            {
                try {

                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

                    findViewById(R.id.shakelayout).startAnimation(shake);
                    this.passcode = "";
                    FeelDot(this.passcode);
                } catch (Exception e) {

                    // If loading or starting the shake animation throws, the entry is still
                    // cleared and the dots reopened, so a wrong PIN never stays on screen.
                    this.passcode = "";
                    FeelDot(this.passcode);
                }

            } else if (from_app) {

                // This screen is not finished here. It waits for request 58 to return through
                // onActivityResult. Meanwhile passcode stays at four digits, so further digit taps
                // are ignored until clear is used.
                Intent intent = new Intent(PinLockActivity.this, AllButtonsActivity.class);
                startActivityForResult(intent, 58);
                SplashActivity.showAdmobInterstitial();

            } else {

                // Only API 22 exactly takes this branch, which records the unlock through
                // ServicePreference. isCorrectPasswordEntered is not set here, so the following
                // onStop still writes "Lock" = "False".
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    new ServicePreference(getApplicationContext()).SetLockUnlock(true);
                    setResult(RESULT_OK);
                    finish();

                } else {

                    // "Lock" = "True" and the flag are both set before finish, so the onStop that
                    // follows skips its "False" write.
                    SavePreferences("Lock", "True");
                    isCorrectPasswordEntered = true;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }


    }




    /**
     * commit writes synchronously into the private "pref" file, so the value is stored before the
     * caller goes on to finish or stop.
     */
    private void SavePreferences(final String key, final String value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }

    
    @Override
    public void onStart() {
        super.onStart();
        // Resetting on every start means a correct entry from an earlier showing does not stop the
        // next onStop from writing "False".
        isCorrectPasswordEntered = false;
    }

   
    @Override
    public void onStop()
    {
        super.onStop();
        // Any stop without a correct entry writes "False". That includes going home through
        // onBackPressed, and covering this screen with AllButtonsActivity or SetPinLockActivity.
        if (!isCorrectPasswordEntered) {
            SavePreferences("Lock", "False");
        }
    }

    private void showFilterPopup(View v) {
        // The menu is anchored to the tapped view, which is the ivpopup icon.
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup_forgot_pin, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_forgot_pin:
                        displayForgotDialog();
                        return true;
                    // Started without a request code, so returning from the recovery screen does
                    // not reach onActivityResult, and this screen stays open.
                    case R.id.menu_send_mail:
                        Intent intent = new Intent(getApplicationContext(),
                                RecoverPasswordActivity.class);
                        startActivity(intent);
                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * The dialog cannot be cancelled, so only its own OK and Cancel buttons close it. Its window
     * background is made transparent so that only the inflated layout is drawn.
     */
    public void displayForgotDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.forgot_password_dialog_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editAnswer);
        TextView tvQuestion = (TextView) promptsView.findViewById(R.id.textQuestion);
        // The stored question text is shown unchanged. If nothing was stored, the TextView gets
        // whatever Utils returns.
        String question = Utils.getFromUserDefaults(getApplicationContext(), "security_question");
        tvQuestion.setText(question);
        Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
        Button btnOk = (Button) promptsView.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty answer gets a toast and the dialog stays open. A non-empty answer must
                // equal the stored "security_answer" exactly, including case, unlike the PIN
                // check, which ignores case.
                if (userInput.getText().toString().equals(""))
                    Toast.makeText(getApplicationContext(), "Enter Question", Toast.LENGTH_SHORT).show();
                else {
                    String answer = Utils.getFromUserDefaults(getApplicationContext(), "security_answer");
                    if (userInput.getText().toString().equals(answer)) {

                        // A matching answer opens SetPinLockActivity with from_main set and
                        // request code 1. When it returns, onActivityResult finishes this screen.
                        Intent i = new Intent(getBaseContext(), SetPinLockActivity.class);
                        i.putExtra("from_main", true);
                        startActivityForResult(i, 1);
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong Answer...", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode are not inspected. Return from request 58 or request 1 alike
        // ends this screen with RESULT_OK, even if the started screen was cancelled.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onactivity result", "true");

        setResult(RESULT_OK);
        finish();


    }

    
    // Back goes to the home screen instead of leaving the lock screen.
    @Override
    public void onBackPressed() {

        // Starts the home launcher in a new task and leaves this activity unfinished, so it is
        // only stopped, and onStop records "Lock" = "False" unless a correct PIN was entered.
        Intent i = new Intent(Intent.ACTION_MAIN);

        i.addCategory(Intent.CATEGORY_HOME);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);

    }

    // The last click player is released with the screen.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mp can be null if no key was tapped with sound on, hence the check.
        if (mp != null) {
            mp.release();
        }
    }
}
