/*
 * Lists video items in a RecyclerView with a title, a size label and a Glide thumbnail, and
 * narrows the list by title through a Filter. videos holds the rows shown and filteredVideos holds
 * the full list that searches run over. Both start as the list passed to the constructor. A card
 * click sends the item's path and title to the registered listener.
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

public class VideoAdapter extends RecyclerView.Adapter implements Filterable {

    Context context;
    /**
     * Binding and clicks index this list, and publishResults swaps it for each filter result.
     */
    private ArrayList<VideoItem> videos;
    /**
     * Set only in the constructor, so every query searches the complete list passed in, and an
     * empty query restores it.
     */
    private ArrayList<VideoItem> filteredVideos;
    public VideoClickListener listener;
    /**
     * Shared formatter with at most two decimals, so 2.25 prints as "2.25" and 3.0 prints as "3".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public VideoAdapter(Context context,ArrayList<VideoItem> video){
        this.videos = video;
        this.context=context;
        filteredVideos = video;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        // The second argument is the view type, handed on as viewType.
        return inflateViewHolder(viewGroup,position);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * Units switch only when the length is strictly greater than the threshold. For example, 5120
     * bytes gives 5120 / 1024 = 5, shown as "5 KB", while exactly 1048576 bytes stays in the KB
     * branch as "1024 KB".
     */
    public String formatSize(File file) {
        if (file.isFile()) {
            double res;
            double len = file.length();
            if (len > 1048576.0D) {
                DecimalFormat formatter = sizeFormat;
                res = len / 1048576.0D;
                return formatter.format(res) + " MB";
            } else if (len > 1024.0D) {
                DecimalFormat formatter = sizeFormat;
                res = len / 1024.0D;
                return formatter.format(res) + " KB";
            } else {
                return sizeFormat.format(len) + " B";
            }
        } else {
            throw new IllegalArgumentException("Expected a file");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        this.bindHolder((VideoAdapter.VideoViewHolder) holder, position);
    }

    public void bindHolder(final VideoAdapter.VideoViewHolder holder,int position){
        TextView name = holder.name;
        TextView size = holder.size;
        ImageView image = holder.image;
        name.setText(videos.get(position).getTitle() );
        File f = new File(videos.get(position).getPath());
        String LOG_TAG ="TAG";
        // formatSize throws for a missing path, so a file deleted or moved since the list was
        // read shows "0 B".
        if (f.exists()) {
            Log.i(LOG_TAG, "onBindViewHolder: "+true);
        } else {
            Log.i(LOG_TAG, "onBindViewHolder: "+false);
        }
        // Produces text such as "Size: 5 KB |clip.mp4", with the item's name after the bar.
        size.setText("Size: " + (f.isFile() ? this.formatSize(f) : "0 B") + " |" + videos.get(position).getName());
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
        // The thumbnail is cropped to fill the view, and the launcher icon shows while loading and
        // when the path cannot be loaded.
        Glide.with(context).load(videos.get(position).getPath()).apply(options).into(image);
    }

    /**
     * Must be set before the first card click, since onClick calls it without a null check.
     */
    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }


    public VideoAdapter.VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptdetailsvideos, parent, false);
        VideoAdapter.VideoViewHolder rcv = new VideoAdapter.VideoViewHolder(layoutView);
        return rcv;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                ArrayList<VideoItem> found;

                if (query.isEmpty()){
                    // This runs on the filter's worker thread, so videos is left to
                    // publishResults on the main thread.
                    found = filteredVideos;
                } else {
                    ArrayList<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem item : filteredVideos){
                        // A case-insensitive substring test on the title that keeps the source
                        // order. For example, the query "beach" keeps "Beach Day" and drops
                        // "Party".
                        if (item.getTitle().toLowerCase().contains(query.toLowerCase())){
                            filteredList.add(item);
                        }
                    }

                    found = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. The unchecked cast relies on performFiltering storing
                // only ArrayList<VideoItem>, and notifyDataSetChanged redraws every row because
                // matches can change anywhere in the list.
                videos = (ArrayList<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name ;
        public TextView size ;

        ImageView image;

        CardView card;

        public VideoViewHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.placeName);
            size=itemView.findViewById(R.id.size);
            image=itemView.findViewById(R.id.placeImage);

            card=itemView.findViewById(R.id.placeCard);

            // Clicks are taken only on the card, with this holder as the listener, so the position
            // is resolved when the click happens.
            card.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Both the path and the title come from the shown list at the holder's current
            // position, so after filtering they belong to the matching row the user tapped.
            listener.onVideoClick(videos.get(getAdapterPosition()).getPath(), videos.get(getAdapterPosition()).getTitle());
        }

    }
}
