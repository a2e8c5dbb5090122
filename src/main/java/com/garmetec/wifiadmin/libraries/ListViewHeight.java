/*
 * Measures each adapter row without constraints and writes the sum, plus dividers, into the list's
 * layout height.
 */
package com.garmetec.wifiadmin.libraries;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to the height of all its rows and dividers, so it shows every row inside a scrolling screen.
 */
public class ListViewHeight {
    public static void fitRows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, since
            // nothing is recycled while measuring.
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers come only between rows, so three rows add two divider heights; max keeps an
        // empty list at zero rather than minus one divider.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
