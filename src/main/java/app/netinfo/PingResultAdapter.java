/*
 * Shows PingResult rows in the trouble_detail layout, writing sequence, address, time and domain
 * into four TextViews. It reads the caller's list on each call, so results appended to that list
 * appear once notifyDataSetChanged is called.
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

public class PingResultAdapter extends BaseAdapter {
    public Context context;
    public List<PingResult> items;

    public PingResultAdapter(Context context, List<PingResult> items) {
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
        // The id is the first index of an equal element; PingResult as shown does not override
        // equals, so this is pos unless the same object sits earlier in the list.
        return items.indexOf(items.get(pos));
    }

    /**
     * Only forwards to BaseAdapter, which tells attached views to redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PingResult item = items.get(position);

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // INFLATE THE LAYOUT FOR EACH ROW OF LISTVIEW
            convertView = inflater.inflate(R.layout.trouble_detail, null);

        }

        TextView sequence = (TextView) convertView.findViewById(R.id.pt_sequence);
        sequence.setText(item.sequence);

        TextView address = (TextView) convertView.findViewById(R.id.ipaddress);
        address.setText(item.address);

        TextView time = (TextView) convertView.findViewById(R.id.time);
        // A null time shows as blank instead of "null ms", and a time of "12" shows as "12 ms".
        time.setText(item.time != null? item.time + " ms" : "");

        TextView domain = (TextView) convertView.findViewById(R.id.domainname);
        domain.setText(item.domain);

        return convertView;
    }

}
