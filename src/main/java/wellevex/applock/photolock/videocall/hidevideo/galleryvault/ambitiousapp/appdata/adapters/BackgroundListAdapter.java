/*
 * Shows a RecyclerView of wallpaper choices and applies the one the user confirms. Each bind
 * compares an item's name with the name saved through Utils under "wallpapaer_name" and shows the
 * done marker on the match. A tap opens a Yes/No dialog. Yes runs LockAsync, which saves that name
 * plus the item's bitmap and then redraws every row, so the marker moves to the new choice. The
 * loading field is shared between the task's pre and post steps.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.AppData;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListAdapter.ViewHolder> {
    private ArrayList<AppData> data = new ArrayList<AppData>();
    ProgressDialog loading = null;
    private Context mContext;

    public BackgroundListAdapter(Activity context, ArrayList<AppData> data) {
        // Keeps the caller's list itself, so later changes to it show up in getItemCount and in
        // binds.
        this.data = data;
        mContext = context;
    }

    @Override
    public BackgroundListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_backgrounds, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BackgroundListAdapter.ViewHolder holder, final int position) {

        // Both branches set visibility because holders are reused; a recycled row would otherwise
        // keep the marker of the item it showed before.
        if (data.get(position).name.equals(Utils.getWallPaperName(mContext, "wallpapaer_name"))) {

            holder.layDone.setVisibility(View.VISIBLE);
        } else {
            holder.layDone.setVisibility(View.GONE);
        }

        // getUrl returns the Drawable itself, which is drawn directly.
        holder.ivWallpaper.setImageDrawable(data.get(position).getUrl());

        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setMessage("Do you want to set this wallpaper as a background??");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the one captured when this row was bound, so the task
                        // applies the item shown at that time.
                        new LockAsync(position).execute();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    public class LockAsync extends AsyncTask<Void, String, Void> {

        int position;

        LockAsync(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown on the main thread before the background work; if it cannot be shown the
                // error is ignored and the wallpaper is still applied.
                loading = new ProgressDialog(mContext);
                loading.setMessage("Please wait... Applying a New Wallpaper");
                loading.show();
            } catch (Exception e) {

            }

        }

        @Override
        public Void doInBackground(Void... progress) {

            // The name is saved first because later binds compare against it to place the done
            // marker.
            Utils.saveWallPaperName(mContext, "wallpapaer_name", data.get(position).name);
            // The cast requires getUrl to return a BitmapDrawable, else a ClassCastException ends
            // the task; the same bitmap is stored under both "digit_bg" and "pattern_bg".
            Utils.saveBitmap(mContext, "digit_bg",
                    ((BitmapDrawable) data.get(position).getUrl()).getBitmap());
            Utils.saveBitmap(mContext, "pattern_bg",
                    ((BitmapDrawable) data.get(position).getUrl()).getBitmap());

            if (!Utils.getThemeType(mContext, "theme_type").equals(mContext.getPackageName())) {
                // The index is saved as text, e.g. position 3 becomes "3", and only when the saved
                // theme type is something other than this app's package name.
                Utils.savePosition(mContext, "img", position + "");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                // The catch also covers a dialog that was never created in onPreExecute.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }

            // Redraws all rows rather than one, since both the old and the new wallpaper rows
            // change their marker.
            notifyDataSetChanged();


        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivWallpaper, ivDone;
        RelativeLayout layDone;


        ViewHolder(View itemView) {
            super(itemView);
            ivWallpaper = (ImageView) itemView.findViewById(R.id.ivWallpaper);
            ivDone = (ImageView) itemView.findViewById(R.id.ivDone);
            layDone = (RelativeLayout) itemView.findViewById(R.id.layDone);

        }
    }
}
