/*
 * Starts each activity of the app under Robolectric, giving it the extras it reads. It then opens
 * the dialogs that some screens show on demand and checks that a view from each layout is found. A
 * second test walks every drawer position through the static AllButtonsActivity.fragmentPosition
 * field. A third inflates the native ad layout on its own. Every start idles the main looper for
 * half a second, so posted and delayed work runs before the checks.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.*;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.ConfirmPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.PinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity.FirstActivity;

/**
 * Every screen, dialog and row of the app inflates its layout, and the code finds each view it
 * looks up as the type it casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The 500 ms idle runs main-thread work posted or delayed up to then, so a crash in that work
     * fails the test that started the screen.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void everyScreenStartsOnItsLayout() {
        start(AllButtonsActivity.class, null);
        start(AddEmailIdActivity.class, null);
        start(ChangeQuestionActivity.class, null);
        // displayDialogue is called directly rather than through a tap. The latest dialog is then
        // searched for a view from its own layout, which shows that the dialog's layout was the
        // one inflated.
        start(ConfirmQuestionActivity.class, null).displayDialogue();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivTurnOn));
        start(ChangePasswordDoneActivity.class, new Intent().putExtra("type", "0"));
        start(SetPinLockActivity.class, null);
        // ConfirmPinLockActivity reads the first PIN from the "Pin" extra. With "1234" given, the
        // confirm prompt must be on screen.
        ConfirmPinLockActivity confirm = start(ConfirmPinLockActivity.class, new Intent().putExtra("Pin", "1234"));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.txt_Confirm_password).getVisibility());
        start(PinLockActivity.class, null).displayForgotDialog();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editAnswer));
        start(ChoosePhotosActivity.class, null);
        start(ChooseVideosActivity.class, null);
        ArrayList<String> photos = new ArrayList<>();
        photos.add("/none/a.jpg");
        // One path in the "MediaObjects" list must give exactly one pager child. The path points
        // nowhere, so the page is built even when its file cannot be loaded.
        FullScreenImageActivity full = start(FullScreenImageActivity.class, new Intent().putExtra("MediaObjects", photos));
        assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getChildCount());
        // The rate dialog is opened by calling the method directly, then checked for its rating
        // bar.
        start(FirstActivity.class, null).showRateUsDialog();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar));
    }

    @Test
    public void everyDrawerScreenShowsItsViews() {
        // Each index matches a drawer position. null marks position 4, which opens a dialog
        // instead of showing a titled fragment.
        String[] titles = {"Applock", "Photo Vault", "Video Vault", "Change Background", null, "Settings"};
        for (int position = 0; position < titles.length; position++) {
            // The drawer screen reads this static field when it starts, so it is set before each
            // start. Its value carries over into later tests in the same process.
            AllButtonsActivity.fragmentPosition = position;
            AppCompatActivity drawer = start(NavigationDrawerActivity.class, null);
            // All six drawer entries are laid out at every position.
            assertEquals(6, ((ListView) drawer.findViewById(R.id.lvDrawer)).getChildCount());
            if (titles[position] == null) {
                // Change Password opens its dialog over the drawer screen.
                assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lout_pin));
            } else {
                assertEquals(titles[position], drawer.getSupportActionBar().getTitle());
                assertTrue(((ViewGroup) drawer.findViewById(R.id.content_frame)).getChildCount() > 0);
            }
            // Position 3 also fills its wallpaper grid, so the grid must have rows after the idle.
            if (position == 3) {
                assertTrue(((RecyclerView) drawer.findViewById(R.id.gridWallPaper)).getChildCount() > 0);
            }
        }
    }

    @Test
    public void nativeAdUnitHoldsTheViewsTheAdIsBoundTo() {
        // An activity is started only to get a themed inflater for the ad layout.
        Activity activity = start(AllButtonsActivity.class, null);
        LinearLayout ad = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.ad_unit, null);
        assertTrue(ad.findViewById(R.id.native_ad_icon) instanceof com.facebook.ads.AdIconView);
        assertTrue(ad.findViewById(R.id.native_ad_media) instanceof com.facebook.ads.MediaView);
        assertTrue(ad.findViewById(R.id.ad_choices_container) instanceof LinearLayout);
    }
}
