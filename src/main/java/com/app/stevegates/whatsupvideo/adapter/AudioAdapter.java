/*
 * Feeds a RecyclerView with audio entries, each row showing a title and a line with the file's
 * size on disk and its name. Rows are built from the adaptaudio layout and filled by bindItem from
 * whichever list items points to. getFilter narrows items to titles matching a query while
 * allItems keeps the full set, and updateItems replaces both. A tap on a row's card reports that
 * item's path and title to the listener given to setOnItemClickListener.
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

import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> implements Filterable {
    /**
     * Shared by every instance; prints at most two decimals and drops trailing zeros, so 1.50
     * reads as 1.5.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * The list rows are drawn from; the filter swaps in a subset, so adapter positions index this
     * list, not allItems.
     */
    private ArrayList<VideoItem> items;
    public VideoClickListener listener;
    /**
     * The unfiltered list the filter searches; the constructor points it at the same list as
     * items, so both share one instance until a non-empty query is published.
     */
    private ArrayList<VideoItem> allItems;

    Context context;

    public AudioAdapter(Context context, ArrayList<VideoItem> items) {
        this.items = items;

        this.context = context;

        allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }
    /**
     * Picks the largest unit the byte count exceeds, in steps of 1024: 1536 bytes gives 1.5 KB,
     * while exactly 1048576 bytes is not over the MB limit and gives 1024 KB. Throws
     * IllegalArgumentException for a missing path or a directory, which is why bindItem tests
     * isFile first.
     */
    public String formatSize(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();
        if (length > 1024 * 1024) {
            return sizeFormat.format(length / (1024 * 1024)) + " MB";
        }
        if (length > 1024) {
            return sizeFormat.format(length / 1024) + " KB";
        }
        return sizeFormat.format(length) + " B";
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        bindItem(holder, position);

    }

    public void bindItem(AudioViewHolder holder, final int position) {
        TextView nameView = holder.nameView;
        TextView sizeView = holder.sizeView;
        ImageView thumbView = holder.thumbView;


        nameView.setText(items.get(position).getTitle());




        // The size is read from disk at bind time, so it reflects the file now rather than when
        // the list was built.
        File file = new File(items.get(position).getPath());

        // Only logs whether the path exists; the text shown does not depend on this branch.
        if (file.exists()) {
            Log.i("TAG", "onBindViewHolder: true");
        } else {
            Log.i("TAG", "onBindViewHolder: false");
        }

        // formatSize throws unless the path names an existing file, so a file deleted or moved
        // since the list was read shows "0 B". The result reads like "Size: 1.5 KB |name".
        sizeView.setText("Size: "+(file.isFile() ? formatSize(file) : "0 B")+" |"+items.get(position).getName());
    }
    /**
     * Must be called before any row is tapped, since onClick calls the listener without a check.
     */
    public void setOnItemClickListener(VideoClickListener listener) {
        this.listener = listener;
    }


    /**
     * Empties the lists held so far, then points both items and allItems at the new list, so any
     * active filter is dropped and the next query searches the new entries.
     */
    public void updateItems(ArrayList<VideoItem> items){
        this.items.clear();
        this.allItems.clear();
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }


    public AudioViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptaudio, parent, false);

        AudioViewHolder audioViewHolder = new AudioViewHolder(v);
        return audioViewHolder;

    }



    public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameView, sizeView;
        ImageView thumbView;
        CardView cardView;


        public AudioViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.placeName);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            thumbView = (ImageView) itemView.findViewById(R.id.placeImage);
            cardView = (CardView) itemView.findViewById(R.id.placeCard);

            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Looks up the item at the holder's current adapter position, so after a filter or
            // update the tap matches the row now shown.
            listener.onVideoClick(items.get(getAdapterPosition()).getPath(),items.get(getAdapterPosition()).getTitle());
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The match is a case-insensitive substring test on the title, so every title must
                // be non-null. An empty query puts back the full list.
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
                // An empty query hands back allItems itself, so clearing the query makes items and
                // allItems one list again.
                items = (ArrayList<VideoItem>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

}
