/*
 * Robolectric tests cover the PIN lock flows. These are first run from the launch screen through
 * email, PIN, confirmation and security question; unlocking with a stored PIN; recovery through
 * the security question; and mailing the PIN. Keypad input goes through type, which clicks digit
 * buttons looked up in KEYS, and popup menu choices go through pickMenu. Each screen is opened
 * from the intent the previous one started, so the tests follow the app's own navigation.
 * storeSetup seeds the preferences a finished first run leaves.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.findList;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.next;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.open;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AddEmailIdActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ConfirmQuestionActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.RecoverPasswordActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity.FirstActivity;

/** First-run setup, unlock, forgot PIN and send mail. */
@RunWith(RobolectricTestRunner.class)
public class PinLockJobsTest {

    /**
     * Indexed by digit value, so KEYS[c - '0'] is the button for character c; '7' - '0' is 7 and
     * gives lout_num7. Only the characters 0 to 9 are valid input to type.
     */
    private static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3,
            R.id.lout_num4, R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};

    private final Context app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Taps FirstActivity's start button with storage granted; returns what it starts. */
    private Intent tapStart() {
        // Both storage permissions are granted before the activity is built, so the grant is in
        // place for any check made during setup or on the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.start).performClick();
        return next(first);
    }

    private void storeSetup() {
        // Seeds what a finished first run stores: an email, PIN 1234, and a question with its
        // answer, each under the key the app reads.
        PrefUtils.setEmailId(app, "me@example.com");
        Utils.saveToUserDefaults(app, "pin", "1234");
        Utils.saveToUserDefaults(app, "security_question", "In which city were you born?");
        Utils.saveToUserDefaults(app, "security_answer", "Pune");
    }

    /** Opens the PIN screen's menu and picks an item: 0 forgot PIN, 1 send mail. */
    private static void pickMenu(PinLockActivity pin, int item) {
        pin.findViewById(R.id.ivpopup).performClick();
        // The menu is a popup window. The idle lets it show before its list is looked up through
        // the latest popup.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The click passes the row view, its position and an id equal to the position, so item 0
        // is the first menu entry.
        list.performItemClick(list.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunSetupRefusesBadInputAndStoresEmailPinAndQuestion() {
        AddEmailIdActivity email = open(AddEmailIdActivity.class, tapStart());
        EditText emailField = email.findViewById(R.id.user_email_id);
        emailField.setText("not-an-email");
        email.findViewById(R.id.email_save_btn).performClick();
        // A malformed address shows a toast and starts nothing.
        assertEquals("Please enter valid Email Id", ShadowToast.getTextOfLatestToast());
        assertNull(next(email));
        // Surrounding spaces are accepted, and the final check expects the stored address without
        // them.
        emailField.setText(" me@example.com ");
        email.findViewById(R.id.email_save_btn).performClick();

        SetPinLockActivity set = open(SetPinLockActivity.class, next(email));
        // Typing 129, deleting the 9 with the back key and typing 34 gives 1234, the PIN the
        // confirm screen then accepts.
        type(set, "129");
        set.findViewById(R.id.lout_numback).performClick();
        type(set, "34");
        // the back key keeps the digits typed out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("129")));
        ConfirmPinLockActivity confirm = open(ConfirmPinLockActivity.class, next(set));
        type(confirm, "1235");
        // A confirmation that differs clears the typed passcode and starts nothing, so the next
        // four digits are a fresh attempt.
        assertEquals("", confirm.passcode);
        assertNull(next(confirm));
        type(confirm, "1234");

        ConfirmQuestionActivity question = open(ConfirmQuestionActivity.class, next(confirm));
        question.findViewById(R.id.tvDone).performClick();
        // Done with an empty answer is refused with a toast. Spinner position 2 then picks the
        // question that is checked at the end.
        assertEquals("Please enter security question answer..", ShadowToast.getTextOfLatestToast());
        assertNull(next(question));
        ((Spinner) question.findViewById(R.id.spinner_question)).setSelection(2);
        ((EditText) question.findViewById(R.id.etAnswer)).setText("Green Hill");
        question.findViewById(R.id.tvDone).performClick();

        open(AllButtonsActivity.class, next(question));
        assertEquals("me@example.com", PrefUtils.getEmailId(app));
        assertEquals("1234", Utils.getFromUserDefaults(app, "pin"));
        // login_type 0 marks a PIN; the pattern flow stores 1.
        assertEquals(0, Utils.getIntegerFromUserDefaults(app, "login_type"));
        assertEquals("What was the name of your first school?", Utils.getFromUserDefaults(app, "security_question"));
        assertEquals("Green Hill", Utils.getFromUserDefaults(app, "security_answer"));
    }

    @Test
    public void startWithPinStoredUnlocksOnlyWithThatPin() {
        storeSetup();
        // Built from the start button's intent. With a PIN already stored, the setup screen
        // forwards to the unlock screen instead of asking for a new PIN.
        SetPinLockActivity set = Robolectric.buildActivity(SetPinLockActivity.class, tapStart()).setup().get();
        PinLockActivity pin = open(PinLockActivity.class, next(set));

        type(pin, "4321");
        // A wrong four-digit PIN empties the passcode, so the right one can be typed straight
        // after.
        assertEquals("", pin.passcode);
        assertNull(next(pin));
        type(pin, "1234");
        assertEquals(AllButtonsActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    @Test
    public void forgotPinAsksTheQuestionAndOnlyTheRightAnswerLeadsToANewPin() {
        storeSetup();
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        pickMenu(pin, 0);
        // The forgot-PIN dialog shows the stored question and checks the typed answer when OK is
        // tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In which city were you born?",
                ((TextView) dialog.findViewById(R.id.textQuestion)).getText().toString());
        EditText answer = dialog.findViewById(R.id.editAnswer);
        answer.setText("Mumbai");
        dialog.findViewById(R.id.btnOK).performClick();
        // A wrong answer gives a toast and starts nothing, and the same dialog stays usable for a
        // second try.
        assertEquals("Wrong Answer...", ShadowToast.getTextOfLatestToast());
        assertNull(next(pin));

        answer.setText("Pune");
        dialog.findViewById(R.id.btnOK).performClick();
        Intent setNew = next(pin);
        assertEquals(SetPinLockActivity.class.getName(), setNew.getComponent().getClassName());
        // The right answer starts the PIN setup screen with from_main set to true.
        assertTrue(setNew.getBooleanExtra("from_main", false));
    }

    @Test
    public void sendMailHandsThePinToTheMailAppOrSaysThereIsNone() {
        storeSetup();
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        pickMenu(pin, 1);
        RecoverPasswordActivity recover = open(RecoverPasswordActivity.class, next(pin));
        assertEquals("me@example.com",
                ((TextView) recover.findViewById(R.id.tvRecoverEmail)).getText().toString());

        // With checkActivities on, an intent that resolves to no activity makes startActivity
        // throw. No mail app is registered here, so the first send shows the no-mail toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        recover.findViewById(R.id.btnSendMail).performClick();
        assertEquals(recover.getString(R.string.recover_no_mail_app), ShadowToast.getTextOfLatestToast());

        // With the check off, the intent is recorded as started. The sendto intent can then be
        // inspected, and its text carries the stored PIN.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        recover.findViewById(R.id.btnSendMail).performClick();
        Intent mail = next(recover);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:me@example.com", mail.getData().toString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1234"));
    }
}
