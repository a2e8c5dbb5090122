/*
 * Binds InfoItem entries to the information_laninfo row layout for a ListView: getView looks up
 * the entry at a position and writes its title and info into the row. Count and lookup read the
 * caller's list directly, so an index outside it throws.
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

public class LanInfoAdapter extends BaseAdapter {
    public Context context;
    public List<InfoItem> items;

    public LanInfoAdapter(Context context, List<InfoItem> items) {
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
        // indexOf finds the first element equal to this one, giving pos for a list without
        // duplicates.
        return items.indexOf(items.get(pos));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoItem item = items.get(position);

        // Inflation happens only for a new row; a recycled row already holds both TextViews.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // INFLATE THE LAYOUT FOR EACH ROW OF LISTVIEW
            convertView = inflater.inflate(R.layout.information_laninfo, null);

        }

        TextView title = (TextView) convertView.findViewById(R.id.info_lan_title);
        title.setText(item.title);

        TextView info = (TextView) convertView.findViewById(R.id.info_lan_info);
        info.setText(item.info);

        return convertView;
    }

}
