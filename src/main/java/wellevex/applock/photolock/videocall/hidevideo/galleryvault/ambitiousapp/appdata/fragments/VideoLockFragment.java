/*
 * Shows the files found in the directory named by ChooseVideosActivity.hideVideo as a grid of
 * video thumbnails, opens a tapped one in an outside player, and moves the selected ones back out.
 * onCreateView calls init, which resets the screen and starts GetHidenPhotos; that task lists the
 * directory off the main thread and then builds an ImageAdapter over the same photosPaths list. A
 * long press turns on the shared enableSelectionMode flag, and taps then toggle checks kept in the
 * adapter by position. The unlock button runs Unlockphotos on the checked paths, which calls init
 * again when it ends, so the grid is rebuilt from what is left on disk.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.ChooseVideosActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.MediaDB;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class VideoLockFragment extends Fragment {
    View view;
    RelativeLayout lay_nodata;
    TextView tvnodata;
    TextView tvnodata1;

    Activity activity;
    ImageAdapter imageAdapter;
    /**
     * Filled by GetHidenPhotos and handed to ImageAdapter as its mList, so grid positions and list
     * indexes are the same.
     */
    ArrayList<String> photosPaths;
    WeakHashMap<String,Bitmap> bitmapArray = new WeakHashMap<>();
    /**
     * Set by a long press and cleared either by init or when a tap leaves no cell checked; while
     * true, a tap toggles a check instead of playing the video.
     */
    public boolean enableSelectionMode = false;
    ProgressDialog loading = null;
    ImageButton addButton;
    TextView unlockImagebutton;
    GridView gridView;
    /**
     * Static, so any code can ask for a reload; onStart runs init while it is true and then clears
     * it, and onCreateView clears it because it runs init itself.
     */
    public static boolean isPefresh = false;


    /**
     * The stored activity is replaced in onCreateView by getActivity, so both constructors end up
     * with the host activity.
     */
    public VideoLockFragment(Activity activity) {
        this.activity = activity;
    }

    // The system recreates the fragment through this one, e.g. after a rotation.
    public VideoLockFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_lock_photos_videos, container, false);
        isPefresh = false;
        init();
        return view;
    }

    /**
     * Called from onCreateView, from onStart when isPefresh is set, and after an unlock finishes;
     * each call drops the selection and reloads the list. The cast needs the host to be an
     * AppCompatActivity.
     */
    private void init() {
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("Video Vault");
         lay_nodata= view.findViewById(R.id.lay_nodata);

        tvnodata= view.findViewById(R.id.tvnodata);
        tvnodata1= view.findViewById(R.id.tvnodata1);
        addButton = view.findViewById(R.id.addImageButton);
        unlockImagebutton = view.findViewById(R.id.unlockImagebutton);

        gridView = view.findViewById(R.id.gridview);
        // Must be a fresh list before the task below appends to it. Otherwise re-running init
        // would add every file twice. Nothing is selected in it.
        photosPaths = new ArrayList<>();
        enableSelectionMode = false;
        unlockImagebutton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        tvnodata.setText("Protect your private videos");
        tvnodata1.setText("Press + to add some videos");
        // The task runs asynchronously, so the grid and imageAdapter are only set in its
        // onPostExecute; until then the unlock listener sees the old adapter or null.
        new GetHidenPhotos().execute();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the activity, so request code 13 comes back to the host activity's
                // result callback, not to this fragment.
                activity.startActivityForResult(new Intent(activity,ChooseVideosActivity.class),13);
            }
        });

        unlockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageAdapter stays null until a listing has found at least one file.
                if (imageAdapter != null){
                    ArrayList<String> list = imageAdapter.getCheckedItems();
                    if (list.size() > 0) {
                        new Unlockphotos(list).execute();
                    }else {
                        Toast.makeText(activity,"Select at least one photo",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // While the stored "videos_count" is above zero, every onStart shows the dialog, e.g.
        // "Please move 3 videos…"; pressing OK stores 0, so it is not shown again.
        if (Utils.getIntegerFromUserDefaults(activity,"videos_count")>0){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name));
            alertDialogBuilder
                    .setMessage("Please move  " + Utils.getIntegerFromUserDefaults(activity,"videos_count") + " videos to internal storage.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {  Utils.saveIntegerToUserDefaults(activity,"videos_count",0);
                        dialog.dismiss();
                        }
                    }).show();
        }
        if (isPefresh)
        {
            init();
            isPefresh = false;
        }
    }

    /**
     * mkdirs also creates missing parents; a failure is only printed, and the caller goes on, so
     * the later rename fails and that file is skipped.
     */
    private void createdir(String appFolderName) {

        File myFile = new File(appFolderName);

        if(!(myFile.exists() && myFile.isDirectory())) {
            try {
                boolean success = myFile.mkdirs();
                if (success) {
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
     * Holds the views of one grid cell so a recycled cell needs no new findViewById lookups.
     */
    class ViewHolder {
        ImageView folderpicture;
        ImageButton mCheckBox;
        ImageView picture1;
    }

    /**
     * mList is the same list object as photosPaths; booleanArray maps a position to its checked
     * state, and positions never put there read as false.
     */
    public class ImageAdapter extends ArrayAdapter<String> {
        LayoutInflater mInflater;
        ArrayList<String> mList = new ArrayList<>();
        SparseBooleanArray booleanArray = new SparseBooleanArray();
        Context mContext;

        ImageAdapter(Context context, int page, ArrayList<String> list) {
            super(context, page, list);
            this.mContext = context;
            this.mList = list;
            this.mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Walks every position in order, e.g. with positions 0 and 2 of three checked it returns
         * [path0, path2].
         */
        ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<>();

            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        /**
         * Counts from 1, so two checked cells give 3; getCheckedCountForTextView gives the plain
         * count.
         */
        public Integer getCheckedcounts() {

            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count++;
                }
            }

            return count;
        }



        /**
         * The plain number of checked positions; the click handler uses it to end selection mode
         * and to swap the add and unlock buttons.
         */
        Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {
                    count++;
                }
            }
            return count;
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
         * A recycled convertView still shows its last position's check state and listeners, so
         * both are set again on every bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.image_grid_videos, null);
                holder = new ViewHolder();
                holder.folderpicture = convertView.findViewById(R.id.picture);
                holder.mCheckBox = convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Both branches are needed, since a recycled cell may carry the dimmed overlay of a
            // checked position.
            if (booleanArray.get(position)) {
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            final String path = mList.get(position);
            try {
                // Glide draws a thumbnail straight from the file path; any exception is only
                // printed and the cell keeps whatever image it had.
                Glide.with(getContext()).load(path).into(holder.folderpicture);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The listener captures this bind's position, so it is replaced on each bind to match
            // the item now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (enableSelectionMode) {
                        boolean check = booleanArray.get(position);
                        ImageButton checkbox = v.findViewById(R.id.rememberMeCheckBox);
                        ImageView picture1 = v.findViewById(R.id.picture1);
                        if (check)
                        {
                            checkbox.setBackgroundResource(0);
                            picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        if (!check)
                        {
                            checkbox.setBackgroundResource(R.drawable.iv_check_selected);
                            picture1.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        // Reads the old state, repaints the cell from it, then stores the
                        // opposite, so two taps return the cell to unchecked.
                        booleanArray.put(position, !check);
                        // e.g. one cell checked and tapped again gives a count of 0, which ends
                        // selection mode and brings the add button back.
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
                        // The authority is the package name plus ".provider" and must match a
                        // provider declared in the manifest; the read grant lets the player open a
                        // file it has no access to otherwise.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(mList.get(position)));
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        intent.setDataAndType(uri, "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);

                    }

                }
            });

            // Turns on selection mode first, then clicks the cell so the pressed item becomes the
            // first selection. The long press is consumed, so the release clicks nothing more.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enableSelectionMode = true;
                    v.performClick();
                    return true;
                }
            });

            return convertView;


        }
    }

    /**
     * Moves each given path out of the vault folder on a background thread, showing "n/total"
     * progress in the shared loading dialog.
     */
    public class Unlockphotos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;

        Unlockphotos(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any failure building the dialog is swallowed, so the move still runs without a
            // visible dialog.
            try {
                loading = new ProgressDialog(activity);
                loading.setMessage("Decrypt Videos... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = mTempArry.size();
            File mFile = null;
            File sourceFile;
            File dest = null;
            int mCount = 0;
            // Opened once before the loop and closed after the broadcast, so every lookup and
            // delete uses the same connection.
            MediaDB MediaDB = new MediaDB(activity);

            MediaDB.open();

            for (int i = 0; i < mTempArry.size(); i++) {
                String srcPaths = mTempArry.get(i);
                sourceFile = new File(srcPaths);
                // The lookup uses only the bare file name, so the original location comes from
                // whatever record holds that name.
                String path = MediaDB.originalPathVideo(sourceFile.getName());

                // No recorded path sends the file to the external storage root; otherwise it goes
                // to the recorded file's folder, e.g. /storage/emulated/0/Movies/a.mp4 gives
                // /storage/emulated/0/Movies/a.mp4 again.
                if (TextUtils.isEmpty(path)) {
                    path = Environment.getExternalStorageDirectory().getPath();
                } else {
                    mFile = new File(path);
                    path = mFile.getParent();
                }
                createdir(path);
                dest = new File(path + "/" + sourceFile.getName());


                // renameTo returns false instead of throwing, e.g. across file systems; such a
                // file stays in the vault with its record kept and no progress is counted.
                if (sourceFile.renameTo(dest)) {
                    String PhotoPath = dest.getPath();
                    ContentValues content = new ContentValues();
                    // Registers the restored file in MediaStore under its new path, with its
                    // modification time as the date taken.
                    content.put(MediaStore.Video.Media.DATA, PhotoPath);
                    content.put(MediaStore.Video.Media.DATE_TAKEN, dest.lastModified());
                    activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

                    mCount = mCount + 1;

                    // Counts only successful moves against the full list size, e.g. "2/5" when one
                    // of the first three failed.
                    publishProgress(mCount  + "/" + count);

                    String mPath = sourceFile.getName();

                    // The record is removed only after a successful move, so a failed file can
                    // still be restored later.
                    MediaDB.deletePathVideo(mPath);

                }

            }
            // Asks for a media scan of the whole external storage root so galleries pick up the
            // restored files.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" +  Environment.getExternalStorageDirectory());
                intent.setData(contentUri);
                activity.sendBroadcast(intent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            MediaDB.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the latest "n/total" text, e.g. "2/5 Decrypted
            // Videos... ".
            loading.setMessage(values[0] + " Decrypted Videos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // Reloads from disk, so moved files leave the grid and the selection and buttons
            // reset.
            init();
        }
    }


    /**
     * Lists the vault directory off the main thread and then shows either the grid or the no-data
     * layout.
     */
    public class GetHidenPhotos extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // listFiles returns null when the path is not a readable directory; photosPaths then
            // stays empty and the no-data layout is shown.
            File videoHiddenPhotosDirectory = new File(ChooseVideosActivity.hideVideo);
            File[] videohiddenphotos = videoHiddenPhotosDirectory.listFiles();
            if (videohiddenphotos != null) {
                for (File videoFile : videohiddenphotos) {
                    // Appends to the fresh list created by init; listFiles gives no guaranteed
                    // order, so grid order follows what the file system returns.
                    photosPaths.add(videoFile.getPath());
                    Log.d("333", videoFile.getPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is built only when files were found; an empty result just hides the
            // grid.
            if (photosPaths.size()>0) {
                lay_nodata.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            imageAdapter = new ImageAdapter(activity, R.layout.image_grid_videos, photosPaths);
            gridView.setAdapter(imageAdapter);
            }else {
                gridView.setVisibility(View.GONE);
                lay_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

}
