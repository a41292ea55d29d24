/*
 * Hides a video and a photo that each have a twin of the same file name in another folder. It then
 * checks that only one of each reaches the vault while the other remains in the gallery and on
 * disk. It reuses VaultTest's media setup, gallery queries and hide flow. It also registers
 * VaultTest.MediaStoreStandIn under the MediaStore authority, so media queries reach it.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.IMAGES;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.VIDEOS;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.gallery;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.hideAll;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.media;
import static wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VaultTest.open;

import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChoosePhotosActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChooseVideosActivity;

/** Hiding a photo or video whose name is already in the vault (a class of its own: the vault folders are fixed once a process). */
@RunWith(RobolectricTestRunner.class)
public class VaultSameNameTest {

    @Before
    public void setUp() {
        // Inline execution makes each hide task finish inside hideAll.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Robolectric.setupContentProvider(VaultTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aFileOfAHiddenOnesNameStaysInTheGallery() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Two videos named clip.mp4 and two photos named p.jpg, each pair split across two
        // folders.
        media(new File(root, "Movies"), "clip.mp4", VIDEOS);
        media(new File(root, "DCIM"), "clip.mp4", VIDEOS);
        media(new File(root, "Pictures"), "p.jpg", IMAGES);
        media(new File(root, "DCIM"), "p.jpg", IMAGES);

        // Videos are hidden first, then photos. Each hideAll opens the vault from the home button
        // and hides everything offered.
        hideAll(open(R.id.imgVideoVault).get(), ChooseVideosActivity.class);
        hideAll(open(R.id.imgPhotoVault).get(), ChoosePhotosActivity.class);

        // hideVideo and hideImage name the vault folders. Each folder holds one file because a
        // second file with the same name was not added.
        assertEquals(1, new File(ChooseVideosActivity.hideVideo).list().length);
        assertEquals(1, new File(ChoosePhotosActivity.hideImage).list().length);
        assertEquals(1, gallery(VIDEOS).size());
        assertEquals(1, gallery(IMAGES).size());
        // The twin left in the gallery must still exist on disk, not only in the media index.
        assertTrue(new File(gallery(VIDEOS).get(0)).exists() && new File(gallery(IMAGES).get(0)).exists());
    }
}
