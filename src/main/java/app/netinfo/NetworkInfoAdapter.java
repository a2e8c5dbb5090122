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

/**
 * Lists InfoItem title/info pairs in information_networkinfo rows. The list is kept by reference,
 * so changes to it show only after notifyDataSetChanged.
 */
public class NetworkInfoAdapter extends BaseAdapter {
    public Context context;
    public List<InfoItem> items;

    public NetworkInfoAdapter(Context context, List<InfoItem> items) {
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
        // This equals pos unless an equal item appears earlier in the list, in which case the
        // earlier index is returned.
        return items.indexOf(items.get(pos));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoItem item = items.get(position);

        // Reuses convertView when given. New rows are inflated with a null parent, so the row
        // root's layout_ attributes are ignored.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // INFLATE THE LAYOUT FOR EACH ROW OF LISTVIEW
            convertView = inflater.inflate(R.layout.information_networkinfo, null);

        }

        TextView title = (TextView) convertView.findViewById(R.id.info_net_title);
        title.setText(item.title);

        TextView info = (TextView) convertView.findViewById(R.id.info_net_info);
        info.setText(item.info);

        return convertView;
    }

}
