/*
 * Drives home-screen flows end to end. Each test taps a button of AllButtonsActivity and uses
 * AppHost.next and AppHost.open to start the screen that was asked for. It then checks both the
 * views and the values stored through Utils. State carries over between two openings in one test
 * only through stored preferences, which is how settings and the chosen background are shown to
 * survive reopening. Some tests idle the main looper for a set time, so delayed work such as the
 * wallpaper grid fill either runs or is cut short on purpose.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.next;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.open;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.ConfirmPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.PinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

/** From the home screen: background, change password (PIN), settings, change question. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * This is the application context, used to seed and read the same preferences the screens
     * write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps a button of AllButtonsActivity and opens the drawer screen it starts. */
    private static NavigationDrawerActivity openHome(int button) {
        // Each call builds a new home screen, so a second call re-reads stored state instead of
        // reusing views.
        AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
        home.findViewById(button).performClick();
        NavigationDrawerActivity nav = open(NavigationDrawerActivity.class, next(home));
        // The extra 300 ms lets the drawer fragment's delayed work finish before the caller looks
        // at its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return nav;
    }

    private static void type(Activity activity, String digits) {
        // Index i holds the key for digit i, so c - '0' picks the key. For example, '7' gives 7,
        // which is lout_num7. A character other than 0 to 9 falls outside the array and throws.
        int[] keys = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    private static int shownIcon(Activity activity, int id) {
        // Compares the resource id the drawable was created from, so the check does not depend on
        // pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsTogglesAreKeptAndShownAfterReopening() {
        NavigationDrawerActivity nav = openHome(R.id.imgSettings);
        nav.findViewById(R.id.lout_sound).performClick();
        nav.findViewById(R.id.lout_edapplock).performClick();
        nav.findViewById(R.id.lout_installalert).performClick();
        // Starting from unset preferences, one tap on each toggle stores 1.
        assertEquals(1, Utils.getIntegerFromUserDefaults(app, "param_valid_sound"));
        assertEquals(1, Utils.getIntegerFromUserDefaults(app, "valid_edapplock"));
        assertEquals(1, Utils.getIntegerFromUserDefaults(app, "app_install_alert"));

        // Reopening builds new views from the stored values. The icons checked here therefore show
        // what was saved, not what the first screen drew.
        NavigationDrawerActivity again = openHome(R.id.imgSettings);
        assertEquals(R.drawable.switch_on, shownIcon(again, R.id.sound));
        // For this toggle, the "on" state is shown by the edapplock drawable rather than
        // switch_on.
        assertEquals(R.drawable.edapplock, shownIcon(again, R.id.ivlockunlock));
        assertEquals(R.drawable.switch_on, shownIcon(again, R.id.ivInstallAlert));
        // The first tap after reopening turns each stored "on" off.
        again.findViewById(R.id.lout_sound).performClick();
        again.findViewById(R.id.lout_edapplock).performClick();
        again.findViewById(R.id.lout_installalert).performClick();
        assertEquals(0, Utils.getIntegerFromUserDefaults(app, "param_valid_sound"));
        assertEquals(0, Utils.getIntegerFromUserDefaults(app, "valid_edapplock"));
        assertEquals(0, Utils.getIntegerFromUserDefaults(app, "app_install_alert"));
        assertEquals(R.drawable.switch_off, shownIcon(again, R.id.sound));
        assertEquals(R.drawable.switch_off, shownIcon(again, R.id.ivInstallAlert));
    }

    @Test
    public void drawerScreensComeBackWhenTheSystemRecreatesThem() {
        // Four of the home buttons are each opened and recreated once. Each pass uses a fresh home
        // screen.
        for (int button : new int[]{R.id.imgPhotoVault, R.id.imgVideoVault, R.id.imgChangeBg, R.id.imgSettings}) {
            AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
            home.findViewById(button).performClick();
            ActivityController<NavigationDrawerActivity> nav = Robolectric.buildActivity(NavigationDrawerActivity.class, next(home)).setup();
            // recreate destroys the activity and creates it again the way the system does on a
            // configuration change. The fragment in content_frame must come back with a view.
            nav.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNotNull(nav.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
        }
    }

    @Test
    public void leavingChangeBackgroundAtOnceCancelsItsGrid() {
        AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
        home.findViewById(R.id.imgChangeBg).performClick();
        NavigationDrawerActivity nav = open(NavigationDrawerActivity.class, next(home));
        // within the 200 ms before the grid is filled, the drawer opens Settings
        ((ListView) nav.findViewById(R.id.lvDrawer)).performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Finding a settings row shows that Settings replaced the background screen. It also shows
        // that the grid's pending fill did no harm after the screen was left.
        assertNotNull(nav.findViewById(R.id.lout_sound));
    }

    @Test
    public void changeQuestionShowsTheSavedOneAndRefusesAnEmptyAnswer() {
        Utils.saveToUserDefaults(app, "security_question", "In which city were you born?");
        NavigationDrawerActivity nav = openHome(R.id.imgSettings);
        nav.findViewById(R.id.lout_changeemail).performClick();
        ChangeQuestionActivity change = open(ChangeQuestionActivity.class, next(nav));
        Spinner spinner = change.findViewById(R.id.spinner_question);
        // The saved question sits at spinner index 1, so the screen matched the stored text to its
        // entry.
        assertEquals(1, spinner.getSelectedItemPosition());

        // The answer box is empty, so the tap only shows the toast and the stored question stays
        // unchanged.
        change.findViewById(R.id.ivDone).performClick();
        assertEquals("Please Enter Answer !", ShadowToast.getTextOfLatestToast());
        assertEquals("In which city were you born?", Utils.getFromUserDefaults(app, "security_question"));

        // Index 3 is the food question, as the stored value checked below shows.
        spinner.setSelection(3);
        ((EditText) change.findViewById(R.id.etAnswer)).setText("Rice");
        change.findViewById(R.id.ivDone).performClick();
        assertEquals("What is your favourite food?", Utils.getFromUserDefaults(app, "security_question"));
        assertEquals("Rice", Utils.getFromUserDefaults(app, "security_answer"));
        // A valid save closes the screen.
        assertTrue(change.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenBackgroundIsMarkedAndShownOnThePinScreen() {
        // AsyncTask work runs at once on the calling thread, so the wallpaper work finishes within
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NavigationDrawerActivity nav = openHome(R.id.imgChangeBg);
        RecyclerView grid = nav.findViewById(R.id.gridWallPaper);
        // Taps the wallpaper at grid position 2, whose name is expected to be stored as applock_2.
        // The positive button of the dialog that follows confirms the choice.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivWallpaper).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("applock_2", Utils.getWallPaperName(app, "wallpapaer_name"));
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layDone).getVisibility());
        // Only the chosen row shows its done mark. Row 0 is checked as a row that was not chosen.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layDone).getVisibility());

        // A new PinLockActivity reads the stored name for its background. Its bitmap is then
        // compared pixel by pixel with the resource, which relies on NATIVE graphics mode so that
        // bitmaps hold real pixels.
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) pin.findViewById(R.id.lout_main_passcode).getBackground()).getBitmap();
        Bitmap chosen = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.applock_2)).getBitmap();
        assertTrue(shown.sameAs(chosen));
    }

    @Test
    public void changePasswordDialogSetsANewPinAndLoginType() {
        // Seeds an old PIN and login type 1, so the checks below show that both were replaced.
        Utils.saveToUserDefaults(app, "pin", "1234");
        Utils.saveIntegerToUserDefaults(app, "login_type", 1);
        NavigationDrawerActivity nav = openHome(R.id.imgChangePwd);
        // The Change Password button opens a dialog over the drawer screen. Its PIN row starts the
        // set-PIN flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.lout_pin).performClick();

        SetPinLockActivity set = open(SetPinLockActivity.class, next(nav));
        type(set, "5678");
        // The same digits are typed on both screens, so the confirm screen accepts them and moves
        // on.
        ConfirmPinLockActivity confirm = open(ConfirmPinLockActivity.class, next(set));
        type(confirm, "5678");
        ChangePasswordDoneActivity done = open(ChangePasswordDoneActivity.class, next(confirm));
        done.findViewById(R.id.ivDone).performClick();

        assertEquals("5678", Utils.getFromUserDefaults(app, "pin"));
        // Choosing a PIN sets the login type to 0.
        assertEquals(0, Utils.getIntegerFromUserDefaults(app, "login_type"));
        assertEquals(AllButtonsActivity.class.getName(), next(done).getComponent().getClassName());
    }
}
