/*
 * Robolectric tests drive the photo and video vault screens end to end. Files are written to
 * external storage and registered in an in-memory media store, the vault is opened from the home
 * screen, and the files are hidden through a chooser. They are then restored from the full-screen
 * viewer, after a player intent, or by multi-selection. Before each test the provider is
 * registered and AsyncTask work is set to run inline, so after each click a main-looper idle is
 * enough for the moves to finish. Helpers follow one pattern: act, idle, then read the grid, the
 * disk and the store's _data column, sorted by path.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost.next;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.AppHost;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AllButtonsActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChoosePhotosActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChooseVideosActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.FullScreenImageActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.NavigationDrawerActivity;

/** Photo and video vault: hide from the gallery, view or play, unhide back to where each file came from. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Content URIs for the external images and video collections. Their second path segment,
     * images or video, picks the provider's table.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /** Stands in for the phone's MediaStore: one SQLite table per kind, named by the uri (external/images/media). */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * In-memory database created in onCreate, one per provider instance, so each test that
         * registers a new instance starts with empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                // Only the columns the helpers write or read exist. _data holds the path,
                // date_modified holds seconds, and datetaken stays null for rows from media().
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER, datetaken INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            // Takes path segment 1, so external/images/media gives images. A URI with an appended
            // id, such as external/images/media/5, still maps to images, but the id is ignored and
            // query, delete and update act on the selection alone.
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new SQLite row id to the collection URI, so row 3 comes back as the
            // images collection URI ending in /3.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        // Background work of AsyncTasks runs on the calling thread, so hide and unhide jobs
        // complete inside the click and only their posted main-thread callbacks need an idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Registered under the media authority, so the app's resolver calls and the helpers' calls
        // reach the same tables.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A file in the gallery: on disk and in the media store. */
    static File media(File dir, String name, Uri kind) throws IOException {
        // The folder may not exist yet on the emulated external storage; mkdirs does nothing when
        // it does.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name as content gives each file distinct, non-empty bytes, so the size
            // reported through the FileProvider can be compared with the file's length.
            out.write(name.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The store keeps seconds, so milliseconds are divided down; a lastModified of 5500 ms is
        // stored as 5.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(kind, values);
        return file;
    }

    static List<String> gallery(Uri kind) {
        List<String> paths = new ArrayList<>();
        // Sorted by path so the result can be compared with an expected list in path order. With
        // an empty table the loop ends at once and the list is empty.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(kind, null, null, null, "_data")) {
            while (c.moveToNext()) {
                paths.add(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            }
        }
        return paths;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including AsyncTask completion callbacks and
        // posted activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a vault from the home buttons, as the user does. */
    static ActivityController<NavigationDrawerActivity> open(int button) {
        // The drawer is built from the exact intent the home button would start, so it gets the
        // same extras the app sends. The idle afterwards lets the drawer's posted work finish
        // before the caller reads its grid.
        AllButtonsActivity home = Robolectric.buildActivity(AllButtonsActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActivityController<NavigationDrawerActivity> drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup();
        idle();
        return drawer;
    }

    /** In the chooser, ticks every gallery item and taps the hide button. */
    static void hideAll(NavigationDrawerActivity drawer, Class<? extends Activity> chooser) {
        // The add button starts the chooser, which is opened from the intent the drawer started.
        drawer.findViewById(R.id.addImageButton).performClick();
        Activity choose = AppHost.open(chooser, next(drawer));
        GridView grid = choose.findViewById(R.id.gridview);
        // Only children the GridView has laid out are clicked. Every item is ticked here only
        // because the tests use at most three files.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        choose.findViewById(R.id.lockImagebutton).performClick();
        idle();
        // The chooser finishes itself after the hide job. A chooser still open means the lock
        // button did not run the job.
        assertTrue(choose.isFinishing());
    }

    /** Back on the vault after another screen: it lists the hidden folder again. */
    private static GridView back(ActivityController<NavigationDrawerActivity> drawer) {
        // The full stop and restart sequence is what returning from another activity does. A pause
        // and resume alone would skip onStop and onRestart.
        drawer.pause().stop().restart().resume();
        idle();
        return drawer.get().findViewById(R.id.gridview);
    }

    /** Long-presses the first item, ticks the rest and taps Unhide. */
    private static void unhideAll(NavigationDrawerActivity drawer, GridView grid) {
        // The long press selects the first item, so the loop starts at index 1. A plain click at
        // index 0 opens the item instead, as the tests' single taps show.
        grid.getChildAt(0).performLongClick();
        for (int i = 1; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        drawer.findViewById(R.id.unlockImagebutton).performClick();
        idle();
    }

    @Test
    public void photosAreHiddenAndComeBackFromFullScreenAndBySelection() throws Exception {
        // All three photos share one source folder, so every restore can be checked against a
        // single directory.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File a = media(camera, "a.jpg", IMAGES);
        File b = media(camera, "b.jpg", IMAGES);
        File c = media(camera, "c.jpg", IMAGES);
        ActivityController<NavigationDrawerActivity> drawer = open(R.id.imgPhotoVault);

        hideAll(drawer.get(), ChoosePhotosActivity.class);
        // Hiding removes each original from disk and its row from the media store.
        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(gallery(IMAGES).isEmpty());
        GridView grid = back(drawer);
        // All three hidden photos are listed again once the drawer comes back.
        assertEquals(3, grid.getChildCount());

        // a tap shows the photo full screen; its Unhide button moves it back
        String first = (String) grid.getAdapter().getItem(0);
        grid.getChildAt(0).performClick();
        FullScreenImageActivity full = AppHost.open(FullScreenImageActivity.class, next(drawer.get()));
        // The unhide button sits inside each pager page, not on the activity itself.
        View page = ((ViewGroup) full.findViewById(R.id.pager)).getChildAt(0);
        page.findViewById(R.id.unlockImagebutton).performClick();
        File restored = new File(camera, new File(first).getName());
        assertTrue(restored.exists());
        assertFalse(new File(first).exists());
        // Only the photo restored here is back in the store; the other two are still hidden.
        assertEquals(List.of(restored.getPath()), gallery(IMAGES));

        grid = back(drawer);
        // Two photos remain in the vault after the full-screen unhide.
        assertEquals(2, grid.getChildCount());
        unhideAll(drawer.get(), grid);
        assertTrue(a.exists() && b.exists() && c.exists());
        assertEquals(List.of(a.getPath(), b.getPath(), c.getPath()), gallery(IMAGES));
        // ChoosePhotosActivity.hideImage is the hidden folder's path. Unhiding every item leaves
        // it with no entries, and the no-data layout is shown for the empty vault.
        assertEquals(0, new File(ChoosePhotosActivity.hideImage).list().length);
        assertEquals(View.VISIBLE, drawer.get().findViewById(R.id.lay_nodata).getVisibility());
    }

    @Test
    public void aPhotoOnAnotherVolumeIsCopiedIntoTheVaultAndBack() throws Exception {
        // The source folder lives under /dev/shm, a different filesystem from the external storage
        // directory on Linux hosts; the test needs a host with that path.
        File volume = Files.createTempDirectory(Paths.get("/dev/shm"), "card").toFile();
        // deleteOnExit removes only an empty folder, which holds because the restored photo is
        // deleted at the end.
        volume.deleteOnExit();
        File photo = media(volume, "p.png", IMAGES);
        ActivityController<NavigationDrawerActivity> drawer = open(R.id.imgPhotoVault);

        hideAll(drawer.get(), ChoosePhotosActivity.class);
        // Zero entries means the original was removed after the copy, and the copy keeps the name
        // p.png in the hidden folder.
        assertEquals(0, volume.list().length);
        assertTrue(new File(ChoosePhotosActivity.hideImage, "p.png").exists());
        assertTrue(gallery(IMAGES).isEmpty());

        // Unhiding brings the photo back into the temp folder. The delete returns true only if it
        // is there, which is the check, and it leaves the folder empty for deleteOnExit.
        unhideAll(drawer.get(), back(drawer));
        assertTrue(photo.delete());
    }

    @Test
    public void videosAreHiddenPlayedThroughTheFileProviderAndUnhidden() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File v1 = media(movies, "v1.mp4", VIDEOS);
        File v2 = media(movies, "v2.mp4", VIDEOS);
        ActivityController<NavigationDrawerActivity> drawer = open(R.id.imgVideoVault);

        hideAll(drawer.get(), ChooseVideosActivity.class);
        assertFalse(v1.exists() || v2.exists());
        assertTrue(gallery(VIDEOS).isEmpty());
        // a file found in the hidden folder with no record of where it came from
        File stray = new File(ChooseVideosActivity.hideVideo, "stray.mp4");
        // createNewFile returns false if the name already exists, so the assert also confirms the
        // hidden folder had no such file.
        assertTrue(stray.createNewFile());
        GridView grid = back(drawer);
        // Two hidden videos plus the stray file.
        assertEquals(3, grid.getChildCount());

        String first = (String) grid.getAdapter().getItem(0);
        grid.getChildAt(0).performClick();
        // Tapping a video starts a view intent for an external player rather than an in-app
        // screen.
        Intent play = shadowOf(drawer.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Without the read grant an outside player could not open the content URI.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the player reads the hidden file through the FileProvider
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(play.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The FileProvider answers with the file's name and byte length, and both match the
            // hidden file the adapter reports at position 0.
            assertEquals(new File(first).getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(first).length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        unhideAll(drawer.get(), grid);
        assertTrue(v1.exists() && v2.exists());
        // with no record, the file goes to the root of the external storage
        assertTrue(new File(Environment.getExternalStorageDirectory(), "stray.mp4").exists());
        // The hidden video folder ends with no entries.
        assertEquals(0, new File(ChooseVideosActivity.hideVideo).list().length);
        // All three videos, the stray one included, are registered in the media store again.
        assertEquals(3, gallery(VIDEOS).size());
    }
}
