/*
 * Collects a new pattern in two passes, reusing the pattern lock layout and background.
 * firstPattern holds the first drawing, and "" means nothing has been drawn yet. A second drawing
 * equal to the first opens ChangePasswordDoneActivity with the pattern and closes this screen. A
 * different one shakes the grid, shows a toast and clears firstPattern, so the user starts again
 * from the draw prompt.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.patternlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChangePasswordDoneActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.lock9.Lock9View;

/**
 * Sets a new pattern from the change-password dialog: drawn once, drawn again to confirm, then
 * handed to ChangePasswordDoneActivity as "pin" with type "1".
 */
public class SetPatternLockActivity extends AppCompatActivity {
    LinearLayout lout_main_passcode;
    TextView txt_pattern_title;
    Lock9View lock9View;
    /**
     * Stays empty until the first drawing. Lock9View only reports non-empty strings, so ""
     * reliably means nothing has been drawn yet.
     */
    String firstPattern = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock);

        lout_main_passcode = findViewById(R.id.lout_main_passcode);
        txt_pattern_title = findViewById(R.id.txt_pattern_title);
        lock9View = findViewById(R.id.lock_9_view);

        PatternLockActivity.LoadBackgroundImage(getApplicationContext(), lout_main_passcode);

        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // First pass: keep the drawing and switch the title to the confirm prompt.
                if (firstPattern.equals("")) {
                    firstPattern = password;
                    txt_pattern_title.setText(R.string.confirm_pattern);
                } else if (!firstPattern.equals(password)) {
                    // A mismatch starts over from the first drawing.
                    lock9View.startAnimation(AnimationUtils.loadAnimation(SetPatternLockActivity.this, R.anim.shake));
                    Toast.makeText(getApplicationContext(), R.string.pattern_mismatch, Toast.LENGTH_SHORT).show();
                    // Resetting to "" sends the next drawing back into the first branch.
                    firstPattern = "";
                    txt_pattern_title.setText(R.string.draw_pattern);
                } else {
                    Intent intent = new Intent(SetPatternLockActivity.this, ChangePasswordDoneActivity.class);
                    intent.putExtra("pin", password);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    // finish drops this screen from the back stack once the pattern has been
                    // handed on.
                    finish();
                }
            }
        });
    }
}
