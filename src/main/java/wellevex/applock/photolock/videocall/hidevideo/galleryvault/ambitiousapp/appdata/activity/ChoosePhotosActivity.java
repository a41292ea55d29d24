/*
 * Lets the user pick photos from the device gallery in a grid and moves the chosen files into a
 * dot-prefixed folder on external storage. onCreate loads every MediaStore image path into
 * imagesPaths and binds it to ImageAdapter, which tracks per-position selection. The lock button
 * passes the checked paths to LockAsync. LockAsync moves each file (by rename, or by copy and
 * delete), records it in MediaDB, removes its gallery entry, triggers a media scan, then finishes
 * the activity with RESULT_OK. createImageDir has to run before the task so the destination folder
 * exists.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.PhotoLockFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.MediaDB;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ChoosePhotosActivity extends AppCompatActivity {

    /**
     * Destination folder for moved photos, built under the external storage root; each moved file
     * keeps its original file name inside it.
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PixnArt12/.Photos/";
    GridView gridView;
    TextView lockImagebutton;
    ImageAdapter imageAdapter;
    private Toolbar toolbar;
    /**
     * Counts files moved through the copy fallback in this activity instance; the running total is
     * saved under "photo_count".
     */
    int count = 0;
    ArrayList<String> images = new ArrayList<String>();
    /**
     * Filled once by getallGalleryimages and shared by reference with ImageAdapter as its backing
     * list, so positions in the grid match indexes here.
     */
    ArrayList<String> imagesPaths = new ArrayList<String>();
    /**
     * Created in onPreExecute and updated or dismissed by the later LockAsync callbacks on the UI
     * thread.
     */
    ProgressDialog loading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photos_videos);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(getString(R.string.photo_text));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lockImagebutton = (TextView) findViewById(R.id.lockImagebutton);
        gridView = (GridView) findViewById(R.id.gridview);
        // Must run before the adapter is built, because the adapter is given this same list and
        // reads its size for getCount.
        getallGalleryimages();
        imageAdapter = new ImageAdapter(ChoosePhotosActivity.this, R.layout.image_grid_photos, imagesPaths);
        gridView.setAdapter(imageAdapter);

        lockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageAdapter != null) {
                    // Holds the checked paths in gallery order (newest modified first), not in the
                    // order the user tapped them.
                    ArrayList<String> mTempArry = (ArrayList<String>) imageAdapter.getCheckedItems();
                    if (mTempArry.size() > 0) {
                        // The folder must exist before the background moves start, otherwise
                        // renameTo and the copy have no target directory.
                        createImageDir();
                        new LockAsync(mTempArry).execute();
                    } else Toast.makeText(ChoosePhotosActivity.this, "Select at least one photo", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Grid adapter over file paths. Selection lives in booleanArray keyed by position, not in the
     * views, so recycled cells show the right state.
     */
    public class ImageAdapter extends ArrayAdapter<String> {
        Context mContext;
        LayoutInflater mInflater;
        ArrayList<String> mList = new ArrayList<String>();
        /**
         * Position to checked flag; a position never tapped reads as false, and untapping stores
         * false rather than removing the key.
         */
        SparseBooleanArray booleanArray;

        ImageAdapter(Context context, int layoutResourceId, ArrayList<String> imagesArry) {
            super(context, layoutResourceId, imagesArry);
            mContext = context;
            mList = imagesArry;
            booleanArray = new SparseBooleanArray();
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Walks every position of the list and keeps those flagged true; an empty result makes the
         * lock button show a toast instead of starting the task.
         */
        ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }
            return mTempArry;
        }


        public Integer getCheckedcounts() {

            Integer mTempcounts = 1;
            for (int i = 0; i < mList.size(); i++)

            {
                if (booleanArray.get(i)) {
                    mTempcounts++;
                }
            }
            return mTempcounts;
        }


        /**
         * Number of positions flagged true, recomputed by a full scan on each tap to choose the
         * lock button background.
         */
        Integer getCheckedCountForTextView() {
            Integer mTempArry = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry++;
                }


            }
            return mTempArry;
        }


        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;
            // A null convertView means a new cell is inflated and its subviews cached in a
            // ViewHolder tag; otherwise the recycled cell's holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_grid_photos, null);
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                holder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // A recycled cell still shows its previous position's look, so both the checked and
            // the unchecked styles are set explicitly on every bind.
            if (booleanArray.get(position)) {
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            try {
                Glide.with(mContext).load("file://" + mList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_photo_back).transition(new DrawableTransitionOptions().crossFade()).into(holder.folderpicture);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A new listener is attached on every bind so it captures the current position, not
            // the one the recycled view was first made for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    boolean combo = booleanArray.get(position);

                    ImageButton button = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                    ImageView picture1 = (ImageView) v.findViewById(R.id.picture1);

                    if (combo) {
                        button.setBackgroundResource(0);
                        picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }

                    if (!combo) {

                        button.setBackgroundResource(R.drawable.iv_check_selected);
                        picture1.setBackgroundColor(Color.parseColor("#55000000"));

                    }

                    // The flag is flipped after the views are restyled; the count check below
                    // reads this new value.
                    booleanArray.put(position, !combo);
                    // Example: with one photo checked, tapping it leaves a count of 0, so the gray
                    // background returns.
                    if (getCheckedCountForTextView() > 0) {
                        lockImagebutton.setBackgroundResource(R.drawable.drawable_button);
                    } else {
                        ((ChoosePhotosActivity) mContext).lockImagebutton.setBackgroundResource(R.drawable.drawable_button_gray);
                    }

                }
            });

            return convertView;
        }

    }


    public class ViewHolder {

        ImageView folderpicture;
        ImageButton mCheckBox;
        ImageView picture1;
    }


    /**
     * Renames the file on disk so its last extension becomes newExtension, or appends one when it
     * has none. Example: "/p/a.png" with "jpg" becomes "/p/a.jpg", and "/p/a" becomes "/p/a.jpg".
     * The result is File.renameTo's success flag.
     */
    public static boolean renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // Pattern.quote plus "$" anchors the match to the final ".ext" only, and
            // quoteReplacement keeps any "$" or backslash in the new extension literal.
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
        }

        return new File(source).renameTo(new File(target));

    }

    /**
     * Returns the text after the last dot, or "" when there is none.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        // Example: "a.jpg" gives "jpg"; ".nomedia" (dot at index 0) and "photo." (dot at the end)
        // both give "".
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }


    /**
     * Queries MediaStore for all external images, newest modified first, and appends each file
     * path to imagesPaths.
     */
    public void getallGalleryimages() {

        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};

        Cursor c1 = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        if (c1 != null) {

            // A row whose path cannot be read is logged and skipped, so the grid may hold fewer
            // entries than the cursor.
            for (int i = 0; i < c1.getCount(); i++) {
                c1.moveToPosition(i);
                try {
                    String path = c1.getString(c1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    imagesPaths.add(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void addMessageDailogue(ArrayList<String> mTempArry) {
    }

    /**
     * Moves the selected files off the UI thread, reporting "done/total" progress and closing the
     * activity when it ends.
     */
    public class LockAsync extends AsyncTask<Void, String, Void> {

        ArrayList<String> mTempArry;

        LockAsync(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(ChoosePhotosActivity.this);
                loading.setMessage("Encrypt photos... ");
                loading.show();
            } catch (Exception e) {
            }

        }

        @Override
        public Void doInBackground(Void... voids) {
            // The total counts every selected path, including the ones skipped because a file of
            // the same name already exists.
            int totalProgressTime = mTempArry.size();
            // One database connection serves the whole loop and is closed only after the media
            // scan broadcast.
            MediaDB db = new MediaDB(ChoosePhotosActivity.this);
            db.open();
            int count_progressbar = 0;
            for (int i = 0; i < mTempArry.size(); i++) {
                Log.e("old path", "" + mTempArry.get(i));

                File fileSource = new File(mTempArry.get(i));

                File fileDest = new File(hideImage + fileSource.getName());
                Log.e("new path", "" + hideImage + fileSource.getName());
                // A hidden photo of the same name is not replaced: this one stays where it is.
                if (fileDest.exists()) {
                    continue;
                }
                // File.renameTo returns false when the move cannot be done in place; the copy
                // fallback below then handles the file.
                boolean rename = fileSource.renameTo(fileDest);
                if (rename) {

                    try {
                        // Stores the file name with its original path, before the move.
                        db.insertImage(fileSource.getName(), fileSource.getPath());
                        // Removes the gallery row whose "_data" column equals the original path,
                        // so the gallery stops listing the moved photo.
                        ChoosePhotosActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileSource.getPath()});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    count_progressbar = count_progressbar + 1;

                    // Example: the third successful rename out of 10 selected publishes "3/10".
                    publishProgress(count_progressbar + "/" + totalProgressTime);
                } else {
                    // The photo is given the jpg extension first, so it is copied and deleted
                    // under that name.
                    String extension = getFileExtension(mTempArry.get(i));
                    File fileRenamed = fileSource;
                    // If renaming to .jpg fails, fileRenamed stays the original file and is copied
                    // under its old name.
                    if (renameFileExtension(mTempArry.get(i), "jpg")) {
                        // Builds the path that renameFileExtension just produced. Example:
                        // "/s/x.png" drops "png" and keeps the dot, giving "/s/x.jpg"; a path with
                        // no extension gets ".jpg" appended.
                        fileRenamed = new File(extension.equals("") ? mTempArry.get(i) + ".jpg"
                                : mTempArry.get(i).substring(0, mTempArry.get(i).length() - extension.length()) + "jpg");
                    }
                    try {

                        // The copy keeps fileDest's name, which comes from the original file name
                        // and not the .jpg one; the renamed source is deleted only after a copy
                        // that did not throw.
                        if (copyFile(fileRenamed, fileDest)) {
                            db.insertImage(fileSource.getName(), fileSource.getPath());
                            ChoosePhotosActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileSource.getPath()});
                            fileRenamed.delete();
                            // Only this branch raises the saved count; progress is not published
                            // from here.
                            count = count + 1;
                            Utils.saveIntegerToUserDefaults(getApplicationContext(), "photo_count", count);
                            Log.e("rename", "" + rename);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Asks the system to rescan the external storage root so the gallery reflects the
            // moves; older releases get ACTION_MEDIA_MOUNTED instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                ChoosePhotosActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                ChoosePhotosActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            db.close();

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Example message: "3/10  Encrypt Photos... ".
            loading.setMessage(values[0] + "  Encrypt Photos... ");

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }

            // Sets PhotoLockFragment's static flag, returns RESULT_OK to the caller and closes
            // this screen.
            PhotoLockFragment.isPefresh = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Scales uniformly so the longer side fits maxImageSize. Example: 4000x3000 with 1000 gives
     * ratio min(0.25, 0.333) = 0.25, so 1000x750.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }

    /**
     * mkdirs also creates any missing parent folders; if the path already exists as a directory,
     * nothing is created.
     */
    public void createImageDir() {
        File imageDir = new File(hideImage);
        if (imageDir.exists() && imageDir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                imageDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Streams source into dest and overwrites dest if it exists; when both resolve to the same
     * absolute path, no copy is made. Try-with-resources closes both streams even when a read or
     * write throws.
     */
    private boolean copyFile(File source, File dest) throws IOException {
        if (!source.getAbsolutePath().equals(dest.getAbsolutePath())) {

            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(dest)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; each chunk writes only the
                // len bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
        // Failures surface only as IOException; otherwise the result is true, including when the
        // copy was skipped for equal paths.
        return true;
    }
}
