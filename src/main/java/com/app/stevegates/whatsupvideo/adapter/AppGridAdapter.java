/*
 * Fills a grid with one cell per AppInfo, showing its icon, name and path. The adapter keeps the
 * list it was given rather than a copy, so the cell count always follows that list's current size.
 */
package com.app.stevegates.whatsupvideo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.stevegates.whatsupvideo.model.AppInfo;
import com.app.vbshvs.whatsupvideos.R;

import java.util.ArrayList;

public class AppGridAdapter  extends BaseAdapter {

    Context context;
    ArrayList<AppInfo> apps;

    LayoutInflater inflater;

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call and the recycled view is ignored. Because the
        // parent is null, the root layout parameters from the XML are not applied against the
        // grid.
        view = inflater.inflate(R.layout.gird_layout, null);
        // The position must lie within 0 to size minus 1 of the list, or get throws.
        AppInfo current = apps.get(i);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.title);
        TextView pathText = (TextView) view.findViewById(R.id.txt_package);
        pathText.setText(current.getPath());
        CardView card=(CardView)view.findViewById(R.id.root);
        textView.setText(current.getName());
        imageView.setImageDrawable(current.getIcon());
        return view;
    }
}
