/*
 * Shows hidden image files, given as a path list in the intent, as zoomable full-screen pages in a
 * swipeable pager, and lets the user unhide the page shown. The activity and its inner adapter
 * share one list object, so the adapter's removals also change the activity's list. Unhiding looks
 * up the file's original folder in MediaDB by file name, moves the file there, or copies it and
 * deletes the source when the move fails, then registers it in the media store and deletes its
 * record. The path is then dropped, the pager rebuilt and a refresh flag raised for
 * PhotoLockFragment; an empty list ends the activity.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.PhotoLockFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.MediaDB;

public class FullScreenImageActivity extends AppCompatActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * Paths from the "MediaObjects" extra; the adapter keeps this same object as its data.
     */
    ArrayList<String> objects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        viewPager=(ViewPager)findViewById(R.id.pager);
        // Needs the launching intent to carry extras holding an ArrayList<String> under
        // "MediaObjects"; this read sits outside the try below.
        objects=(ArrayList<String>)getIntent().getExtras().getSerializable("MediaObjects");

        try {
            pagerAdapter = new ImagePagerAdapter(this,objects);
            viewPager.setAdapter(pagerAdapter);
            // The position is applied after the adapter is set so the pager already has pages to
            // move to.
            if (getIntent().hasExtra("Position"))
                viewPager.setCurrentItem(getIntent().getExtras().getInt("Position"));
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        ArrayList<String> data = null;
        Context mContext=null;

        ImagePagerAdapter(Context context, ArrayList<String> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent; the page is attached to the container at the end of this
            // method.
            View view = LayoutInflater.from(mContext).inflate(R.layout.full_screen_image_adapter, null);

            final ImageViewTouch mImageView = (ImageViewTouch) view.findViewById(R.id.fullScreenImageView);
            Button unlockImagebutton = (Button) view.findViewById(R.id.unlockImagebutton);
            mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            final String imageUrl = data.get(position);

            Glide.with(mContext).load("file://" + imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.iv_photo_back)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mImageView);

            // Moves the hidden image back to its original location and registers it with the media store
            unlockImagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog progressDialog = new ProgressDialog(FullScreenImageActivity.this);
                    progressDialog.setMessage("Unhiding photos... ");
                    progressDialog.show();
                    File imagefile = new File(imageUrl);
                    MediaDB mDb = new MediaDB(FullScreenImageActivity.this);
                    mDb.open();

                    // Lookup is by bare file name; TextUtils.isEmpty treats both null and "" as no
                    // record, which sends the file to the external storage root.
                    String imgpath =  mDb.originalPath(imagefile.getName());
                    String path;
                    if (TextUtils.isEmpty(imgpath)) {
                        path = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        File f = new File(imgpath);
                        // For an original path "/sdcard/DCIM/a.jpg" the target folder is
                        // "/sdcard/DCIM" and the file keeps its current name there.
                        path = f.getParent();
                    }
                    // Recreates the folder in case it was removed after the photo was hidden.
                    createdir(path);

                    File newPath = new File(path + "/" + imagefile.getName());
                    // renameTo reports failure by returning false rather than throwing, which is
                    // what routes control to the copy branch.
                    if (imagefile.renameTo(newPath)) {

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, newPath.getPath());
                        // lastModified is in milliseconds, the unit this column expects.
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, newPath.lastModified());
                        getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        // The record is removed only after the move has succeeded.
                        mDb.deletePath(imagefile.getName());


                    } else {

                        // A copy that throws leaves the photo hidden and its record in place.
                        try {
                            copyFile(imagefile, newPath);

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, newPath.getPath());
                            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, newPath.lastModified());
                            getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            mDb.deletePath(imagefile.getName());

                            // The hidden source is deleted only once the full copy finished
                            // without an exception.
                            imagefile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mDb.close();
                    // position was captured when this page was built; removing it shifts every
                    // later path down by one index.
                    data.remove(position);
                    notifyDataSetChanged();
                    if (data.size() == 0) {
                        finish();
                    }
                    // Pages hold the position they were built with, so the adapter is rebuilt to
                    // give every page an index that matches the shortened list again.
                    pagerAdapter = new ImagePagerAdapter(FullScreenImageActivity.this, data);
                    viewPager.setAdapter(pagerAdapter);
                    // Shows the path that moved into the removed slot; removing index 2 of 5
                    // leaves the former fourth image at index 2.
                    viewPager.setCurrentItem(position);

                    PhotoLockFragment.isPefresh = true;
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, matching the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Creates the folder and any missing parents; the result is only printed, so the caller
     * continues either way.
     */
    public void createdir(String path) {
        File f1 = new File(path);

        try {
            if (!f1.exists() || !f1.isDirectory()) {
                boolean created = f1.mkdirs();
                if (created) {
                    System.out.println("Directory created");
                } else
                    System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true on both branches; when both paths are the same file nothing is copied, since
     * opening the output stream first would truncate the source.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // read returns -1 at end of file, and the try-with-resources closes both streams
                // even when a write throws.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            return true;
        }
        return true;
    }
}
