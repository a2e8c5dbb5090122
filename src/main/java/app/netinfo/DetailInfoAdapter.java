/*
 * Feeds a ListView with InfoItem rows, each showing an item's title and info in the
 * information_detailinfo layout. The list is held by reference, so its size and contents at draw
 * time are what appear. After changing the list, callers call notifyDataSetChanged so the view
 * redraws.
 */
package app.netinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetec.wifiadmin.R;

import java.util.List;

public class DetailInfoAdapter extends BaseAdapter {
    public Context context;
    public List<InfoItem> items;

    public DetailInfoAdapter(Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the first index holding an equal item, so it matches pos unless an earlier
        // entry is equal.
        return items.indexOf(items.get(pos));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoItem item = items.get(position);

        // A recycled row is reused as is, and only its two texts are reset.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // INFLATE THE LAYOUT FOR EACH ROW OF LISTVIEW
            convertView = inflater.inflate(R.layout.information_detailinfo, null);

        }

        TextView title = (TextView) convertView.findViewById(R.id.info_detail_title);
        title.setText(item.title);

        TextView info = (TextView) convertView.findViewById(R.id.info_detail_info);
        info.setText(item.info);

        return convertView;
    }

}
