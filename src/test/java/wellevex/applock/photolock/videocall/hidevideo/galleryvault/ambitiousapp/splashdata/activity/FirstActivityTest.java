/*
 * Robolectric tests cover the launch screen's online parts: fetching and caching the app catalog,
 * the six-hour reuse window, the popup menu, the offline path, the exit prompt, the rate dialog
 * counter and the one-time install token. A stub HTTP server runs as a separate Java process on a
 * free port, and the serverURL system property points the app at it; the property is set for this
 * class and restored afterwards. The fetch completes off the main thread, so waitFor alternates
 * real sleeps with main-looper idles until the UI shows the result. storeCatalog writes a cached
 * list and its fetch time into preferences to steer the app between reuse and refetch.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.findList;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.Glob;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.PreferencesUtils;

/** The launch screen against stubs/CatalogServer.java, started on a free port for this class. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * One server shared by the whole class. The install-token test starts its own so it gets an
     * empty token record.
     */
    private static Process server;
    private static String serverURL;
    /**
     * serverURL as it was before this class, put back in stopServer.
     */
    private static String surefireURL;
    private Application app;
    private PreferencesUtils pref;

    @BeforeClass
    public static void startServer() throws Exception {
        // start overwrites serverURL, so the old value is read before it runs and the new one
        // after.
        surefireURL = System.getProperty("serverURL");
        server = start();
        serverURL = System.getProperty("serverURL");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        System.setProperty("serverURL", surefireURL);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferencesUtils.getInstance(app);
        // Each test begins pointed at the class server, because the install-token test repoints
        // the property while it runs.
        System.setProperty("serverURL", serverURL);
        // These static flags carry over from one test to the next in the same JVM, so they are
        // reset here. The rate dialog tests turn rate_us_dialog back on themselves.
        FirstActivity.rate_us_dialog = false;
        Glob.dialog = true;
    }

    @Test
    public void catalogIsFetchedStoredShownAndOpened() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        RecyclerView row = first.findViewById(R.id.grid_More_Apps);
        // The adapter is set only once the fetched list arrives; until then it is null.
        waitFor(() -> row.getAdapter() != null);

        // The fetched JSON is cached under splash1_json.
        assertTrue(pref.getPrefString("splash1_json").contains("\"Music Player\""));
        assertEquals(5, row.getAdapter().getItemCount());
        assertEquals("http://catalog.example/media/images/one_1.png", FirstActivity.listIcon.get(0));
        // A RecyclerView creates no item views until it is measured and laid out. A 2000 by 300
        // box gives room for the second item, so its view holder exists.
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2000, 300);
        View item = row.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Music Player", ((TextView) item.findViewById(R.id.more_app_name)).getText().toString());
        item.performClick();
        Intent open = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping an item opens its link with a view intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.one.musicplayer", open.getDataString());

        first.findViewById(R.id.overflow).performClick();
        // Idling two seconds of looper time runs anything the overflow button posted with a delay
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent more = shadowOf(first).getNextStartedActivity();
        MoreActivity moreActivity = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        assertEquals(5, ((RecyclerView) moreActivity.findViewById(R.id.more_list)).getAdapter().getItemCount());
    }

    @Test
    public void storedListIsReusedInsideSixHoursAndFetchedAtSix() throws Exception {
        // Fifty-nine minutes short of six hours, so the stored list is shown. The sleep and idle
        // give any fetch a chance to land, and the check shows the cache was not replaced.
        storeCatalog(6 * 60 - 1);
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals("Stored 0", FirstActivity.listName.get(0));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getPrefString("splash1_json").contains("Stored 0"));

        // Exactly six hours old, so the list is fetched, and the server's first name replaces the
        // stored one.
        storeCatalog(6 * 60);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        RecyclerView row = first.findViewById(R.id.grid_More_Apps);
        waitFor(() -> row.getAdapter() != null);
        assertEquals("Photo Editor", FirstActivity.listName.get(0));
    }

    @Test
    public void menuOpensMoreAppsShareRateAndPrivacyPolicy() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        RecyclerView row = first.findViewById(R.id.grid_More_Apps);
        waitFor(() -> row.getAdapter() != null);

        chooseMenuItem(first, 0);
        // Item 0 opens the developer page named in the fetched catalog.
        assertEquals("https://play.google.com/store/apps/developer?id=Catalog+Account+One",
                shadowOf(first).getNextStartedActivity().getDataString());

        // Sharing writes a banner image through the media store, so storage is granted and
        // FakeMediaStore takes the insert.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        chooseMenuItem(first, 1);
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the app name, a newline, then Created By and the app link.
        assertEquals(Glob.app_name + "\nCreated By : " + Glob.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        chooseMenuItem(first, 2);
        // Item 2 opens the market details URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(first).getNextStartedActivity().getDataString());

        chooseMenuItem(first, 3);
        Intent web = shadowOf(first).getNextStartedActivity();
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // Item 3 opens WebActivity, whose web view loads the privacy page URL.
        assertEquals("http://catalog.example/privacy/one.html",
                shadowOf((WebView) webActivity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheStaleListAndMenuGivesToast() {
        // There is no active network, so the seven-hour-old list, stale by the six-hour rule, is
        // still shown because nothing can be fetched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        storeCatalog(7 * 60);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals("Stored 0", FirstActivity.listName.get(0));

        chooseMenuItem(first, 0);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Clearing the first toast means the next assert proves item 3 showed its own toast.
        // Neither item starts anything.
        ShadowToast.reset();
        chooseMenuItem(first, 3);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void backOpensTheExitPrompt() {
        storeCatalog(0);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.onBackPressed();
        // Back sets exitdata to 1, finishes the launch screen and starts the exit prompt.
        assertEquals(1, Glob.exitdata);
        assertTrue(first.isFinishing());
        Intent prompt = shadowOf(first).getNextStartedActivity();

        // Each answer is tried on its own BackActivity built from the same prompt intent. No
        // reopens the launch screen; yes only finishes.
        BackActivity stay = Robolectric.buildActivity(BackActivity.class, prompt).setup().get();
        stay.findViewById(R.id.exit_no).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(stay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stay.isFinishing());

        BackActivity leave = Robolectric.buildActivity(BackActivity.class, prompt).setup().get();
        leave.findViewById(R.id.exit_yes).performClick();
        assertTrue(leave.isFinishing());
        assertNull(shadowOf(leave).getNextStartedActivity());
    }

    @Test
    public void rateDialogIsOfferedAgainFiveResumesLaterAndRatingOpensTheStore() {
        FirstActivity.rate_us_dialog = true;
        storeCatalog(0);
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        // Each setup or resume is followed by 200 ms of looper time, so delayed posts from
        // onResume run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.isShowing());

        // Four more resumes leave the first dialog as the latest. The fifth shows a new one.
        resume(controller, 4);
        assertSame(offered, ShadowDialog.getLatestDialog());
        resume(controller, 1);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offered, again);
        assertTrue(again.isShowing());

        ((RatingBar) again.findViewById(R.id.rate_bar)).setRating(5);
        assertFalse(again.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void declinedRateDialogStopsTheCounter() {
        FirstActivity.rate_us_dialog = true;
        storeCatalog(0);
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog offered = ShadowDialog.getLatestDialog();
        // After the rate view is tapped, five resumes leave dialog_count at 1 and show no new
        // dialog, unlike the previous test.
        offered.findViewById(R.id.rate).performClick();
        assertFalse(offered.isShowing());

        resume(controller, 5);
        assertEquals(1, Glob.getPref(app, "dialog_count"));
        assertSame(offered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void installTokenIsSentOnceOnTheFirstOnlineStart() throws Exception {
        // A freshly started server, so its token record holds only what this test sends. start
        // points serverURL at it.
        Process own = start();
        try {
            storeCatalog(0);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo online = cm.getActiveNetworkInfo();
            // The first start is offline and sends nothing, the second is online and sends the
            // token, and the third must not send again. The final check expects exactly one
            // record, the app name and package.
            shadowOf(cm).setActiveNetworkInfo(null);
            Robolectric.buildActivity(FirstActivity.class).setup();
            shadowOf(cm).setActiveNetworkInfo(online);
            Robolectric.buildActivity(FirstActivity.class).setup();
            waitFor(() -> !"".equals(tokens()));
            Robolectric.buildActivity(FirstActivity.class).setup();
            Thread.sleep(1000);
            assertEquals("app_name=" + app.getString(R.string.app_name) + "&package=" + app.getPackageName(), tokens());
        } finally {
            // start overwrote serverURL, so the class server's URL is put back.
            own.destroy();
            System.setProperty("serverURL", serverURL);
        }
    }

    private void storeCatalog(int minutesAgo) {
        // Five entries, Stored 0 to Stored 4, in the same JSON shape the fetch caches.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            data.append(i == 0 ? "" : ",").append("{\"application_name\":\"Stored ").append(i)
                    .append("\",\"application_link\":\"https://example.com/").append(i).append("\",\"icon\":\"s.png\"}");
        }
        pref.setPrefString("splash1_json", "{\"data\":[" + data + "]}");
        // The fetch time is written minutesAgo before now, as dd-MM-yyyy HH:mm:ss local time. 360
        // minutes moves it back 21600000 ms.
        pref.setPrefString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
    }

    /** Opens the launch screen's popup menu and taps its item at position. */
    private static void chooseMenuItem(FirstActivity first, int position) {
        first.findViewById(R.id.moredata).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the newest view added to the window manager, so the last entry holds its
        // list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(first.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        // The click passes a null view, with the position used as both position and id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resume(ActivityController<FirstActivity> controller, int times) {
        for (int i = 0; i < times; i++) {
            controller.pause().resume();
            // 200 ms of looper time after each resume lets delayed work such as the rate dialog
            // show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Tries up to 100 times, 100 ms apart, about ten seconds in all, idling the main looper
        // after each sleep so posted results reach the UI. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts stubs/CatalogServer.java on a free port and points serverURL at it. */
    private static Process start() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port. The socket is closed again so the
        // server process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub as a single-file Java program with the port as its argument. Its output
        // and errors are appended to a log file under target.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CatalogServer.java",
                String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/catalog-server.log"))).start();
        System.setProperty("serverURL", "http://127.0.0.1:" + port + "/");
        // Polls up to 200 times, 100 ms apart, about twenty seconds, until the tokens endpoint
        // answers. The process is returned either way.
        for (int i = 0; i < 200 && tokens() == null; i++) {
            Thread.sleep(100);
        }
        return process;
    }

    /** The tokens that the server recorded, one a line; null while it does not answer. */
    private static String tokens() {
        try (Scanner in = new Scanner(new URL(System.getProperty("serverURL") + "tokens").openStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token. An empty body has no token and
            // gives an empty string, distinct from the null returned when the server does not
            // answer.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (IOException e) {
            return null;
        }
    }

    /** Stands in for the MediaStore provider that receives the shared banner image. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns row 1 under the given URI.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any URI opens the same cache file, created if missing, so the app can write the
            // banner through the URI insert returned.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "banner"),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated for any update.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type.
            return "image/jpeg";
        }
    }
}
