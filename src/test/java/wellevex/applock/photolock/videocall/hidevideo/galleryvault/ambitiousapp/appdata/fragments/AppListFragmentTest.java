/*
 * Checks the app lock list against a fixed set of installed apps registered with Robolectric's
 * package manager. setUp adds one home app and three launcher apps, and makes AsyncTask run inline
 * so the list is filled by the time openList returns. Lock state is read from each row's check
 * box. Every openList builds a new home and drawer screen, so a lock that shows up there must have
 * been stored.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.NavigationDrawerActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    /**
     * Package name of a theme app. The third test installs it and expects its saved entry to be
     * marked downloaded.
     */
    private static final String THEME = "wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.blue";

    @Before
    public void setUp() {
        // The inline executor runs each AsyncTask's background step on the calling thread, so the
        // app scan finishes while the screen is being set up.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registered under CATEGORY_HOME rather than CATEGORY_LAUNCHER, so it is left out of the
        // list.
        app(Intent.CATEGORY_HOME, "com.example.home", "Home");
        app(Intent.CATEGORY_LAUNCHER, "com.example.zoom", "Zoom");
        app(Intent.CATEGORY_LAUNCHER, "com.example.files", "Bob's Files");
        app(Intent.CATEGORY_LAUNCHER, "com.example.mail", "Mail");
    }

    /**
     * Registers one activity that resolves for ACTION_MAIN with the given category. The label goes
     * in nonLocalizedLabel so that it is read back exactly as given.
     */
    private static void app(String category, String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Opens the app lock list from the home buttons, as the user does. */
    private static ListView openList() {
        AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
        home.findViewById(R.id.imgAppLock).performClick();
        // The home tap only asks for the drawer screen. It is started here with that intent, as
        // the system would start it.
        Intent next = shadowOf(home).getNextStartedActivity();
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.findViewById(R.id.list_apps);
    }

    /** The labels as listed, a locked one marked with "*". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getChildAt covers only the rows that are laid out. This loop assumes every adapter
            // row has a child view.
            TextView label = list.getChildAt(i).findViewById(R.id.txtappname);
            CheckBox locked = list.getChildAt(i).findViewById(R.id.tgOnOff);
            rows.add(label.getText() + (locked.isChecked() ? "*" : ""));
        }
        return rows;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLauncherAppsSortedAndATapLocksAndUnlocksForGood() {
        ListView list = openList();
        // neither the home app nor this app is listed
        assertEquals(Arrays.asList("Bob's Files", "Mail", "Zoom"), rows(list));

        // Position 1 is Mail in the sorted order above. A tap locks it and ticks its box.
        tap(list, 1);
        assertEquals(" Locked :Mail", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bob's Files", "Mail*", "Zoom"), rows(list));

        // A fresh screen still shows Mail locked, so the lock was stored and not only drawn.
        list = openList();
        assertEquals(Arrays.asList("Bob's Files", "Mail*", "Zoom"), rows(list));
        tap(list, 1);
        assertEquals("Mail Unlocked", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("Bob's Files", "Mail", "Zoom"), rows(openList()));
    }

    @Test
    public void theFirstScanFinishesWhenTheScreenIsLeftBeforeIt() {
        List<Runnable> scans = new ArrayList<>();
        // The scan tasks are collected instead of run, so the screen is left while the scan is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ListView list = openList();
        // the drawer opens Settings while the scan is still to run
        ((ListView) ((Activity) list.getContext()).findViewById(R.id.lvDrawer)).performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The held scans run only after the screen is gone. The next opening must still list all
        // three apps.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // Inline execution is restored so that the last openList scans at once.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        assertEquals(Arrays.asList("Bob's Files", "Mail", "Zoom"), rows(openList()));
    }

    @Test
    public void aThemeAppAlreadyInTheSavedListIsMarkedDownloadedInPlace() {
        // The saved theme list holds an entry for another package with no is_download, and one for
        // THEME marked not downloaded.
        PrefUtils.setTheme(RuntimeEnvironment.getApplication(), "[{\"packagename\":\"x\",\"theme_id\":\"0\"},"
                + "{\"packagename\":\"" + THEME + "\",\"theme_id\":\"1\",\"banner_name\":\"Blue\",\"is_download\":false}]");
        // Installing THEME as a launcher app is what the scan must notice.
        app(Intent.CATEGORY_LAUNCHER, THEME, "Blue");

        // Opening the list scans the installed apps. The expected JSON shows THEME's entry set to
        // true in place, and the other entry given is_download false.
        openList();

        assertEquals("[{\"packagename\":\"x\",\"theme_id\":\"0\",\"is_download\":false},"
                        + "{\"packagename\":\"" + THEME + "\",\"theme_id\":\"1\",\"banner_name\":\"Blue\",\"is_download\":true}]",
                PrefUtils.getTheme(RuntimeEnvironment.getApplication()));
    }
}
