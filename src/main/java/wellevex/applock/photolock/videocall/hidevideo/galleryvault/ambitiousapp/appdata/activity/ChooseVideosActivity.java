/*
 * Lists the video file paths the device media store reports, shows them as a selectable grid, and
 * moves the chosen files into one folder on external storage. onCreate fills videosPaths before
 * building ImageAdapter over that same list, so grid positions index straight into it. Checked
 * state lives in the adapter's SparseBooleanArray, keyed by position. The lock button reads the
 * selection through getCheckedItems, makes sure the target folder exists, then runs LockAsync.
 * LockAsync renames each file, records it in MediaDB and removes its media store row. When it
 * finishes it sets the VideoLockFragment flag and closes the screen with RESULT_OK.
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

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VideoLockFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.MediaDB;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class ChooseVideosActivity extends AppCompatActivity {
    GridView gridView;
    ImageAdapter imageAdapter;
    TextView lockImagebutton;
    /**
     * Target folder for moved videos, built once when the class loads. Each moved file keeps only
     * its own name inside it, so two source videos with the same file name map to the same target.
     */
    public static final String hideVideo = Environment.getExternalStorageDirectory() + "/.PixnArt12/.Videos/";

    private Toolbar toolbar;
    WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();
    /**
     * Number of failed renames, kept across every LockAsync run of this activity instance and
     * written to the "videos_count" preference after each failure.
     */
    int count = 0;
    /**
     * Created in onPreExecute, updated in onProgressUpdate and dismissed in onPostExecute.
     */
    ProgressDialog loading = null;
    /**
     * Every path the media store query returned, in cursor order. The adapter holds this same list
     * as mList.
     */
    ArrayList<String> videosPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photos_videos);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(getString(R.string.video_text));
        }
        // The navigation icon goes through onBackPressed, which closes the screen without moving
        // anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        lockImagebutton = (TextView) findViewById(R.id.lockImagebutton);
        gridView = (GridView) findViewById(R.id.gridview);
        // This must run before the adapter is built, because the adapter takes its count from this
        // list. The query is not repeated, so the grid shows what the media store held when the
        // screen was created.
        getalDirectorywithvideos();

        imageAdapter = new ImageAdapter(ChooseVideosActivity.this, R.layout.image_grid_videos, videosPaths);
        gridView.setAdapter(imageAdapter);


        lockImagebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageAdapter != null) {
                    ArrayList<String> tempEncryptionlist = imageAdapter.getCheckedItems();
                    // An empty selection only shows a toast; neither the folder nor the task is
                    // created.
                    if (tempEncryptionlist.size() <= 0)
                        Toast.makeText(ChooseVideosActivity.this, "Select at least one video", Toast.LENGTH_LONG).show();
                    else {
                        // The folder must exist before the task starts, because renameTo needs a
                        // destination directory.
                        createImageDir();
                        new LockAsync(tempEncryptionlist).execute();
                    }
                }
            }
        });


    }//End oFOnCReat


    public void getalDirectorywithvideos() {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column (the absolute file path) is read, with no selection or sort order,
        // so rows come in the provider's order.
        String[] projection = {MediaStore.Video.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        if (cursor != null) {
            // Each row is read by position. A null cursor leaves videosPaths empty, and the grid
            // then shows nothing.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String filePath = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                videosPaths.add(filePath);
            }
        }

    }

    static class ViewHolder {
        ImageView folderpicture, picture1;
        ImageButton mCheckBox;
    }

    /**
     * A position absent from booleanArray reads as false, so every item starts unchecked, and
     * toggling only ever writes true or false for that position.
     */
    public class ImageAdapter extends ArrayAdapter<String> {
        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray;
        ArrayList<String> mList = new ArrayList<>();

        ImageAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this.mContext = context;
            this.mList = objects;
            booleanArray = new SparseBooleanArray();
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        public int getCount() {
            return mList.size();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns checked paths in list order. For example, with positions 0 and 3 checked out of
         * five, the result is mList.get(0) followed by mList.get(3).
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

        /**
         * Counting starts from 1, so two checked items give 3. getCheckedCountForTextView below
         * starts from 0 and gives the plain count, 2.
         */
        public Integer getCheckedcounts() {
            Integer checkcounts = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    checkcounts++;
                }
            }
            return checkcounts;
        }

        Integer getCheckedCountForTextView() {
            Integer checkcounts = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    checkcounts++;
                }
            }
            return checkcounts;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_grid_videos, null);
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                holder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checked look is reapplied on every bind, because a recycled cell still carries
            // the look of whatever position it showed before.
            if (booleanArray.get(position)) {
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            String path = mList.get(position);

            try {
                Glide.with(getContext())
                        .load(path)
                        .into(holder.folderpicture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is attached on each bind, so the captured position always matches the
            // position the cell currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ischeckstatus = booleanArray.get(position);
                    ImageButton mCheckBox = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                    ImageView picture1 = (ImageView) v.findViewById(R.id.picture1);
                    // The cell is restyled from the state before the toggle, and the flipped state
                    // is stored afterwards.
                    if (ischeckstatus) {
                        mCheckBox.setBackgroundResource(0);
                        picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }


                    if (!ischeckstatus) {
                        mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                        picture1.setBackgroundColor(Color.parseColor("#55000000"));
                    }
                    booleanArray.put(position, !ischeckstatus);
                    // With at least one item checked, the lock button gets the active background,
                    // otherwise the gray one. This cast requires mContext to be a
                    // ChooseVideosActivity.
                    if (getCheckedCountForTextView() > 0) {
                        ((ChooseVideosActivity) mContext).lockImagebutton.setBackgroundResource(R.drawable.drawable_button);
                    } else {
                        ((ChooseVideosActivity) mContext).lockImagebutton.setBackgroundResource(R.drawable.drawable_button_gray);
                    }

                }
            });

            return convertView;

        }

    }

    public void createImageDir() {
        File folder = new File(hideVideo);

        // If the folder already exists, only a message is printed; otherwise mkdirs also creates
        // any missing parent folders.
        if (folder.exists() && folder.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                folder.mkdirs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }//End of createImageDir() Method.

    public class LockAsync extends AsyncTask<Void, String, Void> {
        /**
         * The selection as it stood when the button was pressed; later grid taps do not change it.
         */
        ArrayList<String> mTempArry;

        public LockAsync(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(ChooseVideosActivity.this);
                loading.setMessage("Encryption Videos... ");
                loading.show();
            } catch (Exception e) {
            }

        }

        @Override
        public Void doInBackground(Void... arg0) {
            // The selection size, used as the denominator in the progress text.
            int length = mTempArry.size();
            MediaDB dbobject = new MediaDB(ChooseVideosActivity.this);
            dbobject.open();
            // Only successful moves advance this counter. For example, five selected videos with
            // one name clash end with the message 4/5.
            int counter = 0;
            for (int i = 0; i < mTempArry.size(); i++) {
                File fileforRename = new File(mTempArry.get(i));
                File inFile = new File(hideVideo + fileforRename.getName());
                Log.d("new path", " " + inFile.getPath());
                // A hidden video of the same name is not replaced: this one stays where it is.
                if (inFile.exists()) {
                    continue;
                }

                // renameTo moves the file and returns false rather than throwing when the move
                // cannot be done, which leads to the failure branch.
                if (fileforRename.renameTo(inFile)) {

                    Log.e("file moved", "true " + inFile.getPath());
                    try {
                        // The database row and the media store deletion happen only after a
                        // successful move. An exception in either is printed, and the file still
                        // counts as moved.
                        dbobject.insertVideo(fileforRename.getName(),fileforRename.getPath());
                        // Deletes the media store row that matches the old path, so queries like
                        // getalDirectorywithvideos no longer return it.
                        getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.VideoColumns.DATA + "=?",
                                new String[]{fileforRename.getPath()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    counter++;
                    publishProgress(counter + "/" + length);
                } else {
                    count++;

                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "videos_count", count);
                }
            }

            // On KITKAT and later, a scan request is sent for the storage root; older versions
            // broadcast MEDIA_MOUNTED for the same URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://"
                        + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);

            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            }
            // Closes the database opened before the loop, after all files and the broadcast are
            // done.
            dbobject.close();

            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the counter/length text sent by publishProgress.
            loading.setMessage(values[0] + "  Encrypt Videos... ");
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // Raises the static flag on VideoLockFragment, then reports RESULT_OK and closes this
            // screen.
            VideoLockFragment.isPefresh = true;
            setResult(RESULT_OK);
            finish();


        }
    }

    private void addMessageDailogue(ArrayList<String> mTemparray) {
    }
}
