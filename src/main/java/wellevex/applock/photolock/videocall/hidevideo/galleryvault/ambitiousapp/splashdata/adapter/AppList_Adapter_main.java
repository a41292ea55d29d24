/*
 * Binds one list_item_more_app row for each name. Glide loads the icon URL into the image, the
 * name fills the text, and a tap sends an ACTION_VIEW intent for the URL at the same index. The
 * adapter holds the caller's lists themselves, so later changes to them appear after a notify
 * call.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

/**
 * Catalog entries (icon and name); a tap opens the entry's link. The three lists are index-aligned.
 */
public class AppList_Adapter_main extends RecyclerView.Adapter<AppList_Adapter_main.ViewHolder> {
    private Activity activity;
    private ArrayList<String> urls;
    private ArrayList<String> icons;
    private ArrayList<String> names;

    /**
     * The lists are stored as given. urls and icons must be at least as long as names.
     */
    public AppList_Adapter_main(Activity activity, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.activity = activity;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_more_app, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide ties the load to the activity's lifecycle and cancels any earlier load for a
        // recycled ImageView.
        Glide.with(activity).load(icons.get(position)).into(holder.icon);
        holder.name.setText(names.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse accepts any string; the URL's scheme decides which app opens it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone, so urls and icons need an entry for every name.
        return names.size();
    }

    /**
     * Caches the two child views so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.more_app_icon);
            name = (TextView) itemView.findViewById(R.id.more_app_name);
        }
    }
}
