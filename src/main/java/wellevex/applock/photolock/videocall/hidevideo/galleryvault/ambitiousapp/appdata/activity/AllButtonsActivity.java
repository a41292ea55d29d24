/*
 * A full-screen menu of six image buttons that all share one click handler. Each tap records a
 * section index from 0 to 5 in the public static fragmentPosition and then starts
 * NavigationDrawerActivity. The index travels through this shared static field, not through the
 * Intent.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

public class AllButtonsActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView imgAppLock,imgPhotoVault,imgVideoVault,imgChangeBg,imgChangePwd,imgSettings;
    /**
     * Because the field is static, it is shared across the process and keeps the last chosen index
     * until another tap overwrites it.
     */
    public static int fragmentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_all_buttons);

        imgAppLock = findViewById(R.id.imgAppLock);
        imgPhotoVault = findViewById(R.id.imgPhotoVault);
        imgVideoVault = findViewById(R.id.imgVideoVault);
        imgChangeBg = findViewById(R.id.imgChangeBg);
        imgChangePwd = findViewById(R.id.imgChangePwd);
        imgSettings = findViewById(R.id.imgSettings);

        imgAppLock.setOnClickListener(this);
        imgPhotoVault.setOnClickListener(this);
        imgVideoVault.setOnClickListener(this);
        imgChangeBg.setOnClickListener(this);
        imgChangePwd.setOnClickListener(this);
        imgSettings.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The mapping is: imgAppLock to 0, imgPhotoVault to 1, imgVideoVault to 2, imgChangeBg to
        // 3, imgChangePwd to 4, imgSettings to 5. The listener is registered only on these six
        // views.
        switch (id) {
            case R.id.imgAppLock:
                fragmentPosition = 0;
                break;
            case R.id.imgPhotoVault:
                fragmentPosition = 1;
                break;
            case R.id.imgVideoVault:
                fragmentPosition = 2;
                break;
            case R.id.imgChangeBg:
                fragmentPosition = 3;
                break;
            case R.id.imgChangePwd:
                fragmentPosition = 4;
                break;
            case R.id.imgSettings:
                fragmentPosition = 5;
                break;
        }

        // This runs after the switch on every tap, so the index is already set when the new
        // activity starts. This activity is not finished, so it stays on the back stack.
        startActivity(new Intent(getApplicationContext(),NavigationDrawerActivity.class));

    }
}
