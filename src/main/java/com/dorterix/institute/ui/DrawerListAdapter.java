/*
 * Supplies list rows for UrlHolder items, showing each holder's url field in drawer_list_item.
 * Item ids are plain positions. The list is the caller's own, so changes to it show once the list
 * view redraws.
 */
package com.dorterix.institute.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorterix.institute.R;
import com.dorterix.institute.layout.UrlHolder;

import java.util.List;

/**
 * Drawer rows, one per subject; each row shows the holder's url, which is the subject name.
 */
public final class DrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UrlHolder> urls;

    public DrawerListAdapter(Context context, List<UrlHolder> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public final int getCount() {
        return urls.size();
    }

    @Override
    public final Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * parent may be null: Excercise asks for row 0 with no parent after submit.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled convertView is reused and only its text is replaced; with a null parent, the
        // inflated row gets no layout params from a parent.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.drawer_item_tv)).setText(urls.get(position).url);
        return row;
    }
}
