/*
 * A confirmation screen that commits a new lock credential passed in through Intent extras. When
 * the "type" extra is "0", it stores login_type 0 and the "pin" extra. When it is "1", it also
 * promotes the staged "file_name_temp" preference to "file_name" and stores login_type 1. Any
 * other type saves nothing. Both the done button and back go through the overridden onBackPressed,
 * which opens AllButtonsActivity.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ChangePasswordDoneActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView ivDone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar refers to the toolbar only after setSupportActionBar has installed
        // it on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Applock");

        // The navigation icon calls the overridden onBackPressed, so the up arrow behaves exactly
        // like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivDone = findViewById(R.id.ivDone);
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getIntent().getStringExtra("type").equals("0")){
                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "login_type", 0);
                    Utils.saveToUserDefaults(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));
                }else if(getIntent().getStringExtra("type").equals("1")){
                    // The value staged under "file_name_temp" is copied into "file_name" before
                    // login_type becomes 1. Type "0" leaves "file_name" untouched.
                    Utils.saveToUserDefaults(getApplicationContext(),"file_name",Utils.getFromUserDefaults(getApplicationContext(), "file_name_temp"));
                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "login_type", 1);
                    Utils.saveToUserDefaults(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));
                }
                // This is called after the preferences are written, so the new settings are in
                // place before navigation. It goes to the override below, not the default back
                // behaviour.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen. It always opens AllButtonsActivity with
        // FLAG_ACTIVITY_NEW_TASK and finishes this one, and leaving this way without tapping done
        // saves nothing.
        Intent intent = new Intent(getApplicationContext(), AllButtonsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
