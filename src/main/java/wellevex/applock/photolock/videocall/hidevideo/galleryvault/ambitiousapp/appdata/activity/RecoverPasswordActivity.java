/*
 * Shows the saved recovery address and, when the button is tapped, opens a mail draft to that
 * address with the value stored under "pin" in its body. A toast appears instead when no app can
 * take the draft. The address is read again from PrefUtils at send time, so it matches what is
 * stored at that moment.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

/**
 * Shows the email id saved at setup and sends the stored PIN to it through the device's mail app.
 */
public class RecoverPasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);

        ((TextView) findViewById(R.id.tvRecoverEmail)).setText(PrefUtils.getEmailId(this));
        findViewById(R.id.btnSendMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    private void sendMail() {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail. The recipient is the
        // same email id shown on screen.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + PrefUtils.getEmailId(this)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recover_mail_subject));
        // The stored PIN or pattern string fills the format argument of recover_mail_text.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recover_mail_text, Utils.getFromUserDefaults(this, "pin")));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // startActivity throws ActivityNotFoundException when no installed app accepts the
            // mailto intent, so the toast takes the place of a crash.
            Toast.makeText(getApplicationContext(), R.string.recover_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }
}
