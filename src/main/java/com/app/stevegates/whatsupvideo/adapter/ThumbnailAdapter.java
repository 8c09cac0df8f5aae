/*
 * Fills a grid from two parallel arrays: titles sets the cell count, and thumbnails gives, at the
 * same index, an image file path to decode. thumbnails must therefore be at least as long as
 * titles. A cell layout is inflated only when no recycled view is offered, and the image is
 * decoded again on every call.
 */
package com.app.stevegates.whatsupvideo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.vbshvs.whatsupvideos.R;

public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private final String[] thumbnailPaths;
    private final String[] titles;

    public ThumbnailAdapter(Context context, String[] titles, String[] thumbnails) {
        this.context = context;
        this.thumbnailPaths = thumbnails;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone; thumbnailPaths is indexed with the same positions in
        // getView.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            new View(context);

            convertView = inflater.inflate(R.layout.grid_single, null);

            ImageView btnShare = (ImageView) convertView.findViewById(R.id.btnShare);
            ImageView btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);

        }
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.grid_image);
        // decodeFile reads the whole image on the calling thread and returns null if the file
        // cannot be decoded, which leaves the cell with no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(thumbnailPaths[position]));
        return convertView;
    }
}
