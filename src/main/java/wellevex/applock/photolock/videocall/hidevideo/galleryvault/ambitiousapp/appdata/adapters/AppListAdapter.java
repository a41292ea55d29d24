/*
 * Backs a ListView of installed apps, one row per PackageInfoClass holding a label, a package name
 * used to fetch the icon, and a lock status shown as a checkbox. AddMydata swaps in a whole new
 * list and setSelected flips one row's status; both then redraw through notifyDataSetChanged.
 * getView reuses rows through a ViewHolder kept in the view tag.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.PackageInfoClass;

public class AppListAdapter extends BaseAdapter {
    ArrayList<PackageInfoClass> data = new ArrayList<>();
    LayoutInflater inflater;
    Context ctx;

    public AppListAdapter(Context context) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PackageInfoClass getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Changes the status in the adapter's own list, so the checkbox follows on the redraw; index
     * must lie in 0..getCount()-1 or get throws.
     */
    public void setSelected(int index, boolean s) {
        data.get(index).status = s;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.list_item_app, null);

            holder.txtappname = (TextView) vi.findViewById(R.id.txtappname);
            holder.imgicon = (ImageView) vi.findViewById(R.id.imgicon);
            holder.tgonoff = (CheckBox) vi.findViewById(R.id.tgOnOff);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.txtappname.setText(data.get(position).getAppname());
        Drawable image = null;
        try {
            // The appsIcon field holds a package name; if that package is not installed the icon
            // stays null, which also clears an icon left on a reused row.
            image = ctx.getPackageManager().getApplicationIcon(
                    data.get(position).getAppsIcon());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.imgicon.setImageDrawable(image);

        // Set on every bind because a reused row still carries the previous item's checked state.
        holder.tgonoff.setChecked(data.get(position).status);
        return vi;

    }

    class ViewHolder {
        TextView txtappname;
        ImageView imgicon;
        CheckBox tgonoff;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it are not announced to
     * the ListView.
     */
    public ArrayList<PackageInfoClass> returndata() {
        return data;
    }

    public void AddMydata(ArrayList<PackageInfoClass> arlData) {

        // Clears first, then copies the elements of arlData, so later changes to arlData do not
        // reach the adapter; a null arlData leaves the list empty and the redraw below still runs.
        try {
            data.clear();
            data.addAll(arlData);
        } catch (Exception e) {

        }
        notifyDataSetChanged();
    }

}
