/*
 * Adapts a list of InfoItem entries to rows of the speeds_isp_info layout, placing each item's
 * title and info in two TextViews. The adapter keeps the caller's list reference instead of making
 * a copy, so edits to that list show after notifyDataSetChanged.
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

public class IspInfoAdapter extends BaseAdapter {
    public Context context;
    public List<InfoItem> items;

    public IspInfoAdapter(Context context, List<InfoItem> items) {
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
        // Returns the index of the first equal element, which equals pos when the entries are
        // distinct.
        return items.indexOf(items.get(pos));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoItem item = items.get(position);

        // Rows are inflated only when no recycled view is offered; a reused row keeps its views
        // and just gets new text.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // INFLATE THE LAYOUT FOR EACH ROW OF LISTVIEW
            convertView = inflater.inflate(R.layout.speeds_isp_info, null);

        }

        TextView title = (TextView) convertView.findViewById(R.id.sisp_info_title);
        title.setText(item.title);

        TextView info = (TextView) convertView.findViewById(R.id.sisp_info);
        info.setText(item.info);

        return convertView;
    }



}
