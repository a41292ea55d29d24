/*
 * Backs a ListView of menu entries, each an OptionMenu with a title and a drawable resource id,
 * reusing rows through a ViewHolder stored in the view tag; addAll replaces the whole list and
 * redraws.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.OptionMenu;

public class MenuOptionAdapter extends BaseAdapter {
    ArrayList<OptionMenu> data = new ArrayList<>();
    LayoutInflater inflater;
    Activity ctx;

    public MenuOptionAdapter(Activity context) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public OptionMenu getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they change whenever addAll replaces the list.
        return position;
    }

    public void addAll(ArrayList<OptionMenu> arlData) {

        // Clears before copying, so a null arlData ends with an empty list; the error is printed
        // and the redraw still happens.
        try {
            data.clear();
            data.addAll(arlData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();

    }

    public class ViewHolder {
        TextView txtappname;
        ImageView imgicon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.list_item_menu, null);
            holder.txtappname = (TextView) vi.findViewById(R.id.tvOption);
            holder.imgicon = (ImageView) vi.findViewById(R.id.ivIcon);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Both fields are set on every bind so a reused row shows this item; any error here is
        // printed and the row is returned as it stands.
        try {
            holder.txtappname.setText((data.get(position).title));
            holder.imgicon.setImageResource(data.get(position).resource);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return vi;

    }

}
