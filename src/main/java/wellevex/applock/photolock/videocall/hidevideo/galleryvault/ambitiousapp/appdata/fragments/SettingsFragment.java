/*
 * Shows three on/off settings and a row that opens ChangeQuestionActivity. initView reads each
 * stored integer once to set its icon and its row's selected state. After that, each row's click
 * handler treats the selected state as the current value, flips it, swaps the icon and writes 0 or
 * 1 back through Utils.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChangeQuestionActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class SettingsFragment extends Fragment {
    private View view;
    RelativeLayout lout_edapplock, lout_sound, lout_changeemail, lout_installalert;
    ImageView ivlockunlock, sound,ivInstallAlert;
    Activity activity;

    public SettingsFragment(Activity activity) {
        this.activity=activity;
    }

    // The system recreates the fragment through this one, e.g. after a rotation.
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host here because the no-argument constructor leaves it unset.
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        initView();
        return view;
    }

    private void initView() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Settings");
        lout_edapplock = (RelativeLayout) view.findViewById(R.id.lout_edapplock);
        lout_sound = (RelativeLayout) view.findViewById(R.id.lout_sound);
        lout_installalert = (RelativeLayout) view.findViewById(R.id.lout_installalert);
        lout_changeemail = (RelativeLayout) view.findViewById(R.id.lout_changeemail);
        ivlockunlock = (ImageView) view.findViewById(R.id.ivlockunlock);
        sound = (ImageView) view.findViewById(R.id.sound);
        ivInstallAlert= (ImageView) view.findViewById(R.id.ivInstallAlert);
        // Listeners are attached before the stored values are read; both steps only touch views
        // already found above.
        buttonClick();

        // For this setting, 0 means off and any other stored value means on.
        if (Utils.getIntegerFromUserDefaults(activity, "valid_edapplock") == 0) {
            ivlockunlock.setImageResource(R.drawable.lock_unlock);
        } else {
            ivlockunlock.setImageResource(R.drawable.edapplock);
            lout_edapplock.setSelected(true);
        }

        // The sound setting reads the other way round: only exactly 1 is on, and any other value
        // is off.
        if (Utils.getIntegerFromUserDefaults(activity, "param_valid_sound")==1) {
            sound.setImageResource(R.drawable.switch_on);
            lout_sound.setSelected(true);
        } else {
            sound.setImageResource(R.drawable.switch_off);
        }
        // As with the lock row, only 0 is off here.
        if (Utils.getIntegerFromUserDefaults(activity, "app_install_alert")==0) {
            ivInstallAlert.setImageResource(R.drawable.switch_off);
        } else {
            ivInstallAlert.setImageResource(R.drawable.switch_on);
            lout_installalert.setSelected(true);
        }
    }

    private void buttonClick() {
        lout_changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Uses activity, set in onCreateView, as the Intent's context.
                 startActivity(new Intent(activity, ChangeQuestionActivity.class));

            }
        });

        lout_edapplock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch follows the row view's selected state, set from the stored value on
                // opening. Each branch writes 0 or 1 and sets the matching icon.
                if (lout_edapplock.isSelected()) {
                    lout_edapplock.setSelected(false);
                    ivlockunlock.setImageResource(R.drawable.lock_unlock);
                    Utils.saveIntegerToUserDefaults(activity, "valid_edapplock", 0);

                } else {
                    lout_edapplock.setSelected(true);
                    ivlockunlock.setImageResource(R.drawable.edapplock);
                    Utils.saveIntegerToUserDefaults(activity, "valid_edapplock", 1);
                }

            }
        });

        lout_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for param_valid_sound: the row's selected state, not a fresh read
                // of the stored value, decides which way to flip.
                if (lout_sound.isSelected()) {
                    lout_sound.setSelected(false);
                    sound.setImageResource(R.drawable.switch_off);
                    Utils.saveIntegerToUserDefaults(activity, "param_valid_sound", 0);

                } else {
                    lout_sound.setSelected(true);
                    sound.setImageResource(R.drawable.switch_on);
                    Utils.saveIntegerToUserDefaults(activity, "param_valid_sound", 1);
                }


            }
        });

        lout_installalert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle pattern, writing "app_install_alert".
                if (lout_installalert.isSelected()) {
                    lout_installalert.setSelected(false);
                    ivInstallAlert.setImageResource(R.drawable.switch_off);
                    Utils.saveIntegerToUserDefaults(activity, "app_install_alert", 0);
                } else {
                    lout_installalert.setSelected(true);
                    ivInstallAlert.setImageResource(R.drawable.switch_on);
                    Utils.saveIntegerToUserDefaults(activity, "app_install_alert", 1);
                }
            }
        });


    }

}
