/*
 * Runs the photo vault screen. It lists the files in the hidden-photo folder in a grid, lets the
 * user select some with a long press, and moves them back out. init resets the screen and starts
 * GetHidenPhotos, which fills photosPaths off the main thread and then builds ImageAdapter over
 * that same list. The adapter keeps selection in a SparseBooleanArray keyed by grid position and
 * swaps the add and unlock buttons as the count crosses zero. Unlockphotos moves each selected
 * file to the folder MediaDB recorded for it, registers it with MediaStore, and calls init again
 * to reload.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChoosePhotosActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.FullScreenImageActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.MediaDB;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class PhotoLockFragment extends Fragment {
    /**
     * Static, so every instance shares it; onCreateView clears it, and onStart re-runs init and
     * clears it whenever it has been set true in the meantime.
     */
    public static boolean isPefresh = false;
    View view;
    Activity activity;
    GridView gridView;
    TextView unlockImagebutton;
    RelativeLayout lay_nodata;
    RelativeLayout layout;
    ImageAdapter imageAdapter;
    ArrayList<String> photosPaths;
    ImageButton addButton;
    /**
     * Turned on only by a long press and turned off again once the last checked item is unchecked;
     * while it is off, a tap opens the photo instead of toggling it.
     */
    private boolean enableSelectionMode = false;
    /**
     * Created in Unlockphotos.onPreExecute; the progress and post steps of that task read it, so
     * they expect it to exist.
     */
    ProgressDialog loading = null;

    public PhotoLockFragment(Activity activity) {
        this.activity = activity;
    }

    // The system recreates the fragment through this one, e.g. after a rotation.
    public PhotoLockFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_lock_photos_videos, container, false);
        isPefresh = false;
        init();
        return view;
    }

    /**
     * Called from onCreateView, from onStart when isPefresh is set, and after an unlock; each call
     * finds the views again, resets the buttons and selection mode, and sets fresh listeners.
     */
    public void init() {
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("Photo Vault");
        lay_nodata = (RelativeLayout) view.findViewById(R.id.lay_nodata);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        addButton = (ImageButton) view.findViewById(R.id.addImageButton);
        unlockImagebutton = (TextView) view.findViewById(R.id.unlockImagebutton);
        gridView = (GridView) view.findViewById(R.id.gridview);

        // A fresh list each time init runs, so a re-run (from onStart or after unlocking) reloads
        // from disk instead of appending; nothing is selected in it.
        photosPaths = new ArrayList<>();
        enableSelectionMode = false;
        unlockImagebutton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // Loading is asynchronous, so the grid keeps its previous adapter until onPostExecute
        // either replaces it or hides the grid.
        new GetHidenPhotos().execute();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the activity rather than the fragment, so request code 12 comes back
                // to the activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, ChoosePhotosActivity.class), 12);
            }
        });

        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageAdapter stays null until a load has found at least one file; init hides
                // this button until something is checked.
                if (imageAdapter != null) {
                    ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
                    if (mTempArry.size() > 0) {
                        // getCheckedItems builds a new list now, so later taps on the grid don't
                        // change the batch being unlocked.
                        new Unlockphotos(mTempArry).execute();
                    } else {
                        Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onstart", "true");

        // A positive stored count is shown on every start until OK writes 0 back; the count is
        // read once for the check and again for the message.
        if (Utils.getIntegerFromUserDefaults(activity, "photo_count") > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.app_name));
            builder.setMessage("Please move" + Utils.getIntegerFromUserDefaults(activity, "photo_count") + "  photos to internal storage.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Utils.saveIntegerToUserDefaults(activity, "photo_count", 0);
                            dialog.dismiss();
                        }
                    }).show();
        }

        // Runs after the dialog check, so a reload and the notice can both happen on the same
        // start.
        if (isPefresh) {
            init();
            isPefresh = false;
        }
    }

    /**
     * mList is the very list passed in, photosPaths, not a copy; booleanArray maps grid positions
     * to checked state, and positions missing from it read as false.
     */
    public class ImageAdapter extends ArrayAdapter<String> {

        Context mContext;
        ArrayList<String> mList = new ArrayList<String>();
        LayoutInflater mInflater;
        SparseBooleanArray booleanArray = new SparseBooleanArray();

        ImageAdapter(Context context, int initResourceId, ArrayList<String> thumbList) {
            super(context, initResourceId, thumbList);
            mContext = context;
            mList = thumbList;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Walks every position and keeps the checked ones in position order; for five photos with
         * positions 1 and 3 checked, it returns the paths at 1 and 3.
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
         * The count starts at 1, so it returns one more than the number of checked positions: with
         * 2 checked it returns 3.
         */
        public Integer getCheckedcounts() {
            Integer itemCount = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    itemCount++;
                }
            }
            return itemCount;
        }

        /**
         * A plain count of checked positions, 0 when none; the click handler uses it to leave
         * selection mode and to pick which button shows.
         */
        Integer getCheckedCountForTextView() {
            Integer itemCount = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    itemCount++;
                }
            }
            return itemCount;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Rows are recycled, so every bind sets the check mark and the dim overlay from
         * booleanArray in both branches; otherwise a reused view could show another position's
         * selection.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_grid_photos, null);
                vh = new ViewHolder();
                vh.folderpicture = (ImageView) convertView.findViewById(R.id.picture);
                vh.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                vh.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            if (booleanArray.get(position)) {
                vh.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                vh.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                vh.mCheckBox.setBackgroundResource(0);
                vh.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            try {

                RequestBuilder<Drawable> b = Glide.with(mContext).load("file://" + mList.get(position)).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        placeholder(R.drawable.iv_photo_back).
                        transition(new DrawableTransitionOptions().crossFade());
                b.into(vh.folderpicture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener captures this bind's position and is replaced on each bind, so a
            // recycled view always toggles the position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableSelectionMode) {
                        // Reads the old state, updates both icons on the tapped view directly,
                        // then stores the flip; for example, one unchecked tap moves the count
                        // from 0 to 1, which swaps in the unlock button.
                        boolean mTemp = booleanArray.get(position);
                        ImageButton check = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                        ImageView checkback = (ImageView) v.findViewById(R.id.picture1);
                        if (mTemp) {
                            check.setBackgroundResource(0);
                            checkback.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        if (!mTemp) {
                            check.setBackgroundResource(R.drawable.iv_check_selected);
                            checkback.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        booleanArray.put(position, !mTemp);
                        // Dropping to zero ends selection mode, so the next tap opens a photo
                        // again.
                        if (getCheckedCountForTextView() == 0) {
                            enableSelectionMode = false;
                        }
                        if (getCheckedCountForTextView() > 0) {
                            addButton.setVisibility(View.GONE);
                            unlockImagebutton.setVisibility(View.VISIBLE);
                        } else {
                            unlockImagebutton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // open the photo full screen
                        Intent i = new Intent(mContext, FullScreenImageActivity.class);
                        // The whole path list goes along with the tapped index, so the viewer can
                        // page from this photo; the ArrayList travels as a Serializable extra.
                        i.putExtra("MediaObjects", mList);
                        i.putExtra("Position", position);
                        // Called on the fragment, so request code 1 is delivered to the fragment's
                        // onActivityResult.
                        startActivityForResult(i, 1);

                    }

                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Turns on selection mode, then reuses the click path to toggle this item.
                    // Returning true consumes the long press, so the release clicks nothing more.
                    enableSelectionMode = true;
                    v.performClick();
                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Moves the given paths back out of the vault on a background thread; its String progress
     * values are n/total texts shown in the dialog.
     */
    public class Unlockphotos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;

        Unlockphotos(ArrayList<String> arraylist) {
            mTempArry = arraylist;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(activity);
                loading.setMessage("Decrypt Photos... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            // The total is fixed before the loop, so after the second of three files succeeds the
            // text reads 2/3; a file that fails does not advance the first number.
            int all_photos = mTempArry.size();
            int mToast = 0;
            MediaDB helper = new MediaDB(activity);
            helper.open();

            for (int i = 0; i < mTempArry.size(); i++) {

                File sO = new File(mTempArry.get(i));
                Log.e("old path", "" + mTempArry.get(i));
                // path parent folder
                String orgPath = helper.originalPath(sO.getName());
                Log.e("orgPath", "" + orgPath);
                String path;
                // With no recorded original (null or empty), the photo goes to the root of
                // external storage instead of its old folder.
                if (TextUtils.isEmpty(orgPath)) {
                    path = Environment.getExternalStorageDirectory().getPath();// path sd card
                } else {
                    //path your parent original folder
                    File file = new File(orgPath);
                    path = file.getParent();
                }

                Log.e("parentDir", "" + path);
                createdir(path);

                // The file keeps its vault name in the target folder; for example, a hidden a.jpg
                // whose recorded original is /sdcard/DCIM/x.jpg ends up as /sdcard/DCIM/a.jpg.
                File sN = new File(path + "/" + sO.getName()); //path new created move images original folder
                // renameTo can return false, for example across file systems; in that case the
                // code falls back to copy-then-delete below.
                boolean moved = sO.renameTo(sN);
                if (moved) {
                    ContentValues values = new ContentValues();
                    // The MediaStore row is added after the move, so lastModified reads the moved
                    // file, and the database record is removed only after that insert.
                    values.put(MediaStore.MediaColumns.DATA, sN.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, sN.lastModified());
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    mToast++;
                    publishProgress(mToast + "/" + all_photos);
                    helper.deletePath(sO.getName());
                } else {
                    try {
                        // If the copy throws, the catch skips the insert and both deletes, so the
                        // photo and its record stay in the vault.
                        copyFile(sO, sN);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, sN.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, sN.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        mToast++;
                        publishProgress(mToast + "/" + all_photos);
                        helper.deletePath(sO.getName());
                        // The source is deleted only after the copy and the bookkeeping have
                        // finished.
                        sO.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            // One scan request covers the whole external storage root and is sent once after the
            // loop, not once per file; before KitKat a media-mounted broadcast is sent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // Opened before the loop and closed here, after the last file.
            helper.close();
            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, with the latest n/total text as values[0].
            loading.setMessage(values[0] + " Decrypt Photos... ");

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
            // Running init again reloads the grid from the vault folder, so the moved photos drop
            // out and the selection resets.
            init();
        }
    }

    /**
     * Creates the folder and any missing parents when it isn't already a directory; a failed
     * mkdirs is only printed, and the caller goes on to the move either way.
     */
    private void createdir(String path) {

        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Copies in 1024-byte chunks, and try-with-resources closes both streams even if a read or
     * write throws; when source and destination have the same absolute path nothing is copied. It
     * returns true in every case that doesn't throw.
     */
    private boolean copyFile(File src, File dst) throws IOException {

        if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {

            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
        return true;
    }

    /**
     * Stored in each grid cell's tag, so getView reaches the three child views without looking
     * them up again.
     */
    static class ViewHolder {
        ImageButton mCheckBox;
        ImageView folderpicture;
        ImageView picture1;
    }


    /**
     * In the background, adds one path per entry of the vault folder to photosPaths; then, on the
     * main thread, shows either the grid or the empty layout.
     */
    public class GetHidenPhotos extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            File dir = new File(ChoosePhotosActivity.hideImage);
            // listFiles gives null when the folder is missing, is not a directory, or hits an I/O
            // error, which leaves the list empty and shows the no-data layout; entries come in
            // whatever order the file system returns.
            File file[] = dir.listFiles();
            if (file != null) {
                for (File f : file) {
                    photosPaths.add(f.getPath());
                    Log.d("333", f.getPath());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (photosPaths.size() > 0) {
                lay_nodata.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // The adapter wraps photosPaths itself, so it is built only after the background
                // adds have finished.
                imageAdapter = new ImageAdapter(activity, R.layout.image_grid_photos, photosPaths);
                gridView.setAdapter(imageAdapter);
            } else {
                gridView.setVisibility(View.GONE);
                lay_nodata.setVisibility(View.VISIBLE);
            }
        }
    }
}
