/*
 * Shows a two-button exit prompt. Yes calls finishAffinity; no starts a new FirstActivity and
 * closes this prompt.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

/**
 * Exit prompt shown on back from the launch screen: yes leaves the app, no returns to it.
 */
public class BackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, not just this screen.
                finishAffinity();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh FirstActivity instead of going back to an earlier one.
                startActivity(new Intent(BackActivity.this, FirstActivity.class));
                finish();
            }
        });
    }
}
