/*
 * Lets the user replace the stored security question and answer. init fills a spinner from
 * R.array.array_question and preselects the question saved under "security_question". When done is
 * tapped with a non-empty answer, it writes the selected question and the answer under
 * "security_question" and "security_answer", clears the field, hides the keyboard and finishes.
 * The back arrow finishes without saving anything.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ChangeQuestionActivity extends AppCompatActivity {
    Spinner spinner_question;
    EditText etAnswer;
    ImageView imgBack,ivDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_question);
        init();
    }
    public void init(){
        ivDone = findViewById(R.id.ivDone);
        imgBack = findViewById(R.id.imgBack);
        spinner_question=(Spinner)findViewById(R.id.spinner_question);
        etAnswer=(EditText)findViewById(R.id.etAnswer);

        // A raw ArrayAdapter over the string array, so its items are Strings. That lets
        // getPosition search by the stored text and lets getSelectedItem().toString() return the
        // question text itself.
        ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_question.setAdapter(adapter);

        // The saved question is preselected only when its text equals an array entry exactly.
        // getPosition yields -1 when no entry matches, for example before any question has been
        // stored.
        spinner_question.setSelection(((ArrayAdapter)spinner_question.getAdapter()).getPosition(Utils.getFromUserDefaults(getApplicationContext(), "security_question")));
        // Both callbacks are empty; the selection is read only when done is tapped.
        spinner_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is not trimmed, so whitespace such as "  " passes this check and is
                // saved as the answer.
                if(etAnswer.getText().toString().equals("")){
                    Toast.makeText(ChangeQuestionActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();
                }else{
                    // The question is stored as text rather than as a spinner index, which is what
                    // the getPosition lookup in init matches against the next time this screen
                    // opens. Question and answer are written together, so they stay paired.
                    Utils.saveToUserDefaults(getApplicationContext(), "security_question",spinner_question.getSelectedItem().toString());
                    Utils.saveToUserDefaults(getApplicationContext(), "security_answer",etAnswer.getText().toString());
                    Toast.makeText(ChangeQuestionActivity.this, "Security Question Successfully updated", Toast.LENGTH_LONG).show();
                    // The field is cleared, and the keyboard is hidden using etAnswer's window
                    // token while the view is still attached, before finish closes the screen.
                    etAnswer.setText("");
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etAnswer.getWindowToken(), 0);
                    finish();
                }
            }
        });
    }
}
