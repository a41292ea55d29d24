/*
 * Collects a security question and answer, stores them with the PIN passed in the "Pin" extra, and
 * opens AllButtonsActivity. On Lollipop and newer, the question and answer are saved first. On
 * those versions the PIN and login_type 0 are saved only when usage access is granted, except on
 * LG devices without "Nexus" in the name, which skip that check. When access is missing,
 * displayDialogue points the user to the usage access settings. Below Lollipop, only the PIN and
 * login_type are saved. A RESULT_OK from AllButtonsActivity (request 1), or pressing back,
 * finishes this screen with RESULT_OK.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ConfirmQuestionActivity extends AppCompatActivity {

    Spinner spinner_question;
    EditText etAnswer;
    TextView tvDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_question);
        spinner_question = (Spinner) findViewById(R.id.spinner_question);
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        tvDone = (TextView) findViewById(R.id.tvDone);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_question.setAdapter(typeAdapter);

        // Selecting an item does nothing here; the chosen question is read from getSelectedItem
        // only when Done is pressed.
        spinner_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty answer is rejected; an answer made only of spaces is
                // accepted.
                if (etAnswer.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter security question answer..",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // For example, manufacturer LGE and model Nexus 5 give "lge nexus 5",
                        // which contains both "lg" and "nexus", so the usage access check applies.
                        // LGE with model G3 matches only "lg" and skips the check.
                        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                        Utils.saveToUserDefaults(getApplicationContext(),
                                "security_answer", etAnswer.getText().toString());
                        Utils.saveToUserDefaults(getApplicationContext(),
                                "security_question",
                                spinner_question.getSelectedItem().toString());
                        if (deviceName.toLowerCase().contains("LG".toLowerCase())) {
                            if (deviceName.toLowerCase().contains("Nexus".toLowerCase())) {
                                if (hasPermissionForBlocking(getApplicationContext())) {
                                    // The launching intent must carry extras, since getExtras is
                                    // dereferenced directly. The "Pin" extra is stored under the
                                    // "pin" key.
                                    Utils.saveToUserDefaults(ConfirmQuestionActivity.this,
                                            "pin",
                                            getIntent().getExtras().getString("Pin"));
                                    Utils.saveIntegerToUserDefaults(ConfirmQuestionActivity.this,
                                            "login_type", 0);

                                    // Request code 1 must match the check in onActivityResult for
                                    // this screen to close afterwards.
                                    startActivityForResult(new Intent(ConfirmQuestionActivity.this,
                                            AllButtonsActivity.class), 1);
                                } else {
                                    // Nothing about the PIN is saved on this path, but the
                                    // question and answer already are. After granting access, the
                                    // user has to press Done again.
                                    displayDialogue();
                                }
                            } else {
                                Utils.saveToUserDefaults(ConfirmQuestionActivity.this,
                                        "pin",
                                        getIntent().getExtras().getString("Pin"));
                                Utils.saveIntegerToUserDefaults(ConfirmQuestionActivity.this,
                                        "login_type", 0);
                                startActivityForResult(new Intent(ConfirmQuestionActivity.this,
                                        AllButtonsActivity.class), 1);
                            }
                        } else {
                            if (hasPermissionForBlocking(getApplicationContext())) {
                                Utils.saveToUserDefaults(ConfirmQuestionActivity.this,
                                        "pin",
                                        getIntent().getExtras().getString("Pin"));
                                Utils.saveIntegerToUserDefaults(ConfirmQuestionActivity.this,
                                        "login_type", 0);

                                startActivityForResult(new Intent(ConfirmQuestionActivity.this,
                                        AllButtonsActivity.class), 1);
                            } else {
                                displayDialogue();
                            }
                        }
                    } else {
                        Utils.saveToUserDefaults(ConfirmQuestionActivity.this,
                                "pin",
                                getIntent().getExtras().getString("Pin"));

                        Utils.saveIntegerToUserDefaults(ConfirmQuestionActivity.this,
                                "login_type", 0);

                        startActivityForResult(new Intent(ConfirmQuestionActivity.this,
                                AllButtonsActivity.class), 1);

                    }


                }
            }
        });

    }

    /**
     * Returns true only for MODE_ALLOWED; default, ignored or errored modes all count as not
     * granted. checkOpNoThrow reports the mode instead of throwing.
     */
    public static boolean hasPermissionForBlocking(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and request code 1 are needed; any other result leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 124 is handled here and never passed to super; every other code falls through to
        // the default handling.
        switch (requestCode) {
            case 124:
                if (grantResults.length == 1) {
                    int permissionCheck = grantResults[0];

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void displayDialogue() {

        int layoutResourceId = R.layout.layout_permission;
        View view = LayoutInflater.from(ConfirmQuestionActivity.this)
                .inflate(layoutResourceId, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(ConfirmQuestionActivity.this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView tvCancel = (TextView) view.findViewById(R.id.tvcancel);
        // The turn-on button opens the system usage access settings and dismisses the dialog;
        // cancel only dismisses it. Neither one saves anything.
        view.findViewById(R.id.ivTurnOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                alertDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK, the same result as finishing through AllButtonsActivity, even
        // when nothing was saved.
        setResult(RESULT_OK);
        finish();
    }
}
