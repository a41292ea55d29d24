/*
 * Robolectric tests cover the pattern lock: setting a pattern through the change-password flow,
 * unlocking with it, refusing a wrong one, and starting over when the confirmation differs. The
 * draw helper turns a string of digits 1 to 9 into one continuous touch gesture over Lock9View's 3
 * by 3 grid, and every pattern in these tests goes through it. Results are read back through Utils
 * and shared preferences. The pattern is kept under the same pin key as a PIN, with login_type
 * telling the two apart.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.next;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChangePasswordDoneActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.NavigationDrawerActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.lock9.Lock9View;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /**
     * Application context used to read resource strings and the stored preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void patternSetThroughChangePasswordUnlocksTheApp() {
        AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
        home.findViewById(R.id.imgChangePwd).performClick();
        NavigationDrawerActivity drawer = open(NavigationDrawerActivity.class, next(home));
        // Change password shows a dialog offering the lock kinds. The pattern entry starts the
        // setup screen for a result with request code 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.lout_pattern).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(2, choice.requestCode);

        // Built from the intent the drawer sent, so the setup screen sees whatever extras the
        // drawer put in it.
        SetPatternLockActivity set = Robolectric.buildActivity(SetPatternLockActivity.class, choice.intent).setup().get();
        draw(set, "1235");
        // The first draw only records the pattern and switches the title to the confirm prompt.
        // The second, identical draw finishes setup.
        assertEquals(app.getString(R.string.confirm_pattern), ((TextView) set.findViewById(R.id.txt_pattern_title)).getText().toString());
        draw(set, "1235");
        ChangePasswordDoneActivity done = open(ChangePasswordDoneActivity.class, next(set));
        done.findViewById(R.id.ivDone).performClick();
        // login_type 1 marks a pattern, and the pattern's digits are stored as text under the pin
        // key.
        assertEquals(1, Utils.getIntegerFromUserDefaults(app, "login_type"));
        assertEquals("1235", Utils.getFromUserDefaults(app, "pin"));

        // Starting the app again: the PIN setup screen hands a stored login_type 1 to the pattern.
        SetPinLockActivity entry = Robolectric.buildActivity(SetPinLockActivity.class).setup().get();
        ShadowActivity.IntentForResult lock = shadowOf(entry).getNextStartedActivityForResult();
        // Request code 58 is the one SetPinLockActivity uses to start the lock screen. The lock
        // screen reuses the same code when it starts the home screen.
        assertEquals(58, lock.requestCode);
        PatternLockActivity unlock = Robolectric.buildActivity(PatternLockActivity.class, lock.intent).setup().get();
        draw(unlock, "1235");
        ShadowActivity.IntentForResult next = shadowOf(unlock).getNextStartedActivityForResult();
        assertEquals(AllButtonsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(58, next.requestCode);

        // Leaving the home screen closes the lock screen under it.
        shadowOf(unlock).receiveResult(next.intent, Activity.RESULT_OK, null);
        // receiveResult delivers the home screen's RESULT_OK for request 58 to the lock screen,
        // which then finishes.
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void lockScreenRefusesAWrongPatternAndShowsThePatternWallpaper() {
        Utils.saveToUserDefaults(app, "pin", "1235");
        // A 4 by 4 bitmap saved as pattern_bg is enough to see the lock screen set it as a bitmap
        // background.
        Utils.saveBitmap(app, "pattern_bg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        assertTrue(lock.findViewById(R.id.lout_main_passcode).getBackground() instanceof BitmapDrawable);

        // 1236 differs from the stored 1235 only in the last node. The lock stays open and starts
        // nothing.
        draw(lock, "1236");
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        draw(lock, "1235");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // A correct pattern finishes with RESULT_OK and writes Lock as the string True into the
        // pref file.
        assertEquals("True", lock.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("Lock", ""));
    }

    @Test
    public void aMismatchedConfirmationStartsTheNewPatternOver() {
        SetPatternLockActivity set = Robolectric.buildActivity(SetPatternLockActivity.class).setup().get();
        // A three-node pattern is accepted as a first draw. A different confirmation shows the
        // mismatch toast and puts the title back to the draw prompt.
        draw(set, "123");
        draw(set, "321");
        assertEquals(app.getString(R.string.pattern_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.draw_pattern), ((TextView) set.findViewById(R.id.txt_pattern_title)).getText().toString());
        assertNull(shadowOf(set).getNextStartedActivity());

        // After the reset the next draw is a fresh first pattern, so two equal draws are needed to
        // finish.
        draw(set, "321");
        draw(set, "321");
        Intent done = shadowOf(set).getNextStartedActivity();
        assertEquals("321", done.getStringExtra("pin"));
        // The setup screen passes the pattern as the pin extra and the type as the string 1, not
        // an int.
        assertEquals("1", done.getStringExtra("type"));
    }

    /** Draws the nodes in order with one finger, as the grid lays them out on the view. */
    private static void draw(Activity activity, String pattern) {
        // Idles first so that anything posted by the activity or a previous draw is done before
        // the view's size and state are read.
        shadowOf(Looper.getMainLooper()).idle();
        Lock9View view = activity.findViewById(R.id.lock_9_view);
        // The grid is taken as a square of three cells on the shorter side, centred in the view. A
        // 900 by 1200 view gives 300-pixel cells, with left 0 and top 150.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            // Digits 1 to 9 map to indexes 0 to 8, row by row. For 5, n is 4, so the column is 4 %
            // 3 = 1 and the row is 4 / 3 = 1, the centre cell; with the sizes above, x is 450 and
            // y is 600.
            int n = pattern.charAt(i) - '1';
            x = left + cell * (n % 3 + 0.5f);
            y = top + cell * (n / 3 + 0.5f);
            // The first node is sent as DOWN and the rest as MOVE, all with the same down and
            // event times, so the view sees one unbroken drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP at the last node's position ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
