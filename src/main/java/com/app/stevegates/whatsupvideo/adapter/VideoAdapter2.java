/*
 * Feeds a RecyclerView with video entries, each row showing a title, a line with the file's size
 * on disk and its name, and a thumbnail loaded by Glide from the file path. bindItem fills rows
 * from whichever list items points to; getFilter narrows items by title while allItems keeps the
 * full set, and updateItems replaces both. Tapping a row's card sends that item's path and title
 * to the listener set through setOnItemClickListener, which has to be set before the first tap.
 */
package com.app.stevegates.whatsupvideo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> implements Filterable {

    /**
     * The list rows are drawn from and positions index; a published filter result replaces it.
     */
    private ArrayList<VideoItem> items;
    /**
     * Full list the filter searches; starts as the same instance as items.
     */
    private ArrayList<VideoItem> allItems;

    Context context;
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public VideoAdapter2(Context context, ArrayList<VideoItem> items) {
        this.items = items;

        this.context = context;

        allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Divides by 1024 until the unit fits: 2097152 bytes is over 1048576 and gives 2 MB, and 1500
     * bytes gives 1.46 KB. A missing path or a directory throws IllegalArgumentException, so
     * callers check isFile first.
     */
    public String formatSize(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        // A double keeps the fraction in the divisions below.
        final double length = file.length();
        if (length > 1024 * 1024) {
            return sizeFormat.format(length / (1024 * 1024)) + " MB";
        }
        if (length > 1024) {
            return sizeFormat.format(length / 1024) + " KB";
        }
        return sizeFormat.format(length) + " B";
    }



    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindItem(holder, position);

    }

    public void bindItem(VideoViewHolder holder, final int position) {
        TextView nameView = holder.nameView;
        TextView sizeView = holder.sizeView;
        ImageView thumbView = holder.thumbView;


        nameView.setText(items.get(position).getTitle());


        // Size and thumbnail both come from this path, read at bind time.
        File file = new File(items.get(position).getPath());

        // Only logs whether the path exists; nothing shown depends on it.
        if (file.exists()) {
            Log.i("TAG", "onBindViewHolder: true");
        } else {
            Log.i("TAG", "onBindViewHolder: false");
        }

        // formatSize throws unless the path is an existing regular file, so a file deleted or
        // moved since the list was read shows "0 B". The text reads like "Size: 2 MB |name".
        sizeView.setText("Size: " + (file.isFile() ? formatSize(file) : "0 B") + " |" + items.get(position).getName());



        // centerCrop fills the thumbnail view, and the launcher icon shows while the frame loads
        // and when the path cannot be decoded.
        RequestOptions options = new  RequestOptions().centerCrop()

                .placeholder(R.mipmap.ic_launcher)

                .error(R.mipmap.ic_launcher);
        // Glide is bound to the adapter's context, and loading into a recycled view replaces any
        // earlier request for that view.
        Glide.with(context)
                .load(items.get(position).getPath()).apply(options)
                .into(thumbView);

    }

    public VideoClickListener listener;

    public void setOnItemClickListener(VideoClickListener listener) {
        this.listener = listener;
    }


    /**
     * Empties the old lists, then points items and allItems at the new one, so any active filter
     * is lost and later queries search the new entries.
     */
    public void updateItems(ArrayList<VideoItem> items){
        this.items.clear();
        this.allItems.clear();
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }


    /**
     * Inflates adaptdetailsvideos without attaching it, leaving RecyclerView to add the row.
     */
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptdetailsvideos, parent, false);

        VideoViewHolder videoViewHolder = new VideoViewHolder(v);
        return videoViewHolder;

    }



    /**
     * Holds the row's views, found once per holder, and turns taps on the card into listener
     * calls.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameView, sizeView;
        ImageView thumbView;
        CardView cardView;



        public VideoViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.placeName);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            thumbView = (ImageView) itemView.findViewById(R.id.placeImage);
            cardView = (CardView) itemView.findViewById(R.id.placeCard);

            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, so after filtering the tap reports the
            // row now on screen.
            listener.onVideoClick(items.get(getAdapterPosition()).getPath(),items.get(getAdapterPosition()).getTitle());
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Titles are compared lower-cased as substrings, so "Cat" matches "my cat clip". A
                // null title would throw here.
                // This runs on the filter's worker thread, so items is left to publishResults.
                String charString = charSequence.toString();
                ArrayList<VideoItem> found;
                if (charString.isEmpty()) {
                    found = allItems;
                } else {
                    ArrayList<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem item : allItems) {

                        if (item.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    found = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query returns allItems itself, so items and allItems become the same
                // list again.
                items = (ArrayList<VideoItem>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

}
