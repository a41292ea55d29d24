/*
 * Collects an email address, checks that it is non-blank and matches Android's email pattern,
 * stores it through PrefUtils, then opens SetPinLockActivity and closes itself. onCreate inflates
 * the layout, initViews binds the views and the back arrow, and actionUI wires the save button.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;

public class AddEmailIdActivity extends AppCompatActivity {

    private EditText user_email_et;
    private Button save_email_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email_id);

        // initViews must run first because actionUI dereferences save_email_btn, which stays null
        // until initViews assigns it.
        initViews();
        actionUI();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        user_email_et = findViewById(R.id.user_email_id);
        save_email_btn = findViewById(R.id.email_save_btn);
    }

    private void actionUI() {
        save_email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the comparison, so input such as "   " counts as
                // empty and gets the "Enter Email Id" toast instead of the pattern check.
                if (user_email_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(),"Enter Email Id",Toast.LENGTH_LONG).show();
                } else {
                    if (isValidEmail(user_email_et.getText().toString().trim())) {
                        PrefUtils.setEmailId(getApplicationContext(),user_email_et.getText().toString().trim());
                        startActivity(new Intent(getApplicationContext(), SetPinLockActivity.class));
                        // Finishing here removes this screen from the back stack, so pressing back
                        // on the PIN screen does not return to it.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),"Please enter valid Email Id",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

}
