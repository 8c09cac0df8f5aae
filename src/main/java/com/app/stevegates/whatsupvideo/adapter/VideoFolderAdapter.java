/*
 * Lists video folders in a RecyclerView, each row showing a title and a count of videos. Rows are
 * inflated from adaptvideos and filled by bindItem from one fixed list with no filtering. A tap on
 * a row's card sends the folder title to the listener, which setOnItemClickListener must supply
 * before any row is tapped.
 */
package com.app.stevegates.whatsupvideo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.vbshvs.whatsupvideos.R;

import java.util.ArrayList;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.VideoFolderViewHolder> {

    /**
     * The one list that is both counted and bound; nothing here replaces it after construction.
     */
    private ArrayList<VideoItem> items;

    Context context;

    public VideoFolderAdapter(Context context, ArrayList<VideoItem> items) {
        this.items = items;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(VideoFolderViewHolder holder, int position) {
        bindItem(holder, position);

    }

    public void bindItem(VideoFolderViewHolder holder, final int position) {
        TextView nameView = holder.nameView;
        TextView countView = holder.countView;

        nameView.setText(items.get(position).getTitle());

        // getCount is text, so it is shown as stored, and a null count reads "null videos".
        countView.setText(items.get(position).getCount()+" videos");
    }

    public VideoClickListener listener;

    public void setOnItemClickListener(VideoClickListener listener) {
        this.listener = listener;
    }



    public VideoFolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptvideos, parent, false);

        VideoFolderViewHolder videoFolderViewHolder = new VideoFolderViewHolder(v);
        return videoFolderViewHolder;

    }



    public class VideoFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameView, countView;
        CardView cardView;


        public VideoFolderViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.placeName);
            // The count goes in the view with id size, the slot the file adapters use for sizes.
            countView = (TextView) itemView.findViewById(R.id.size);
            cardView = (CardView) itemView.findViewById(R.id.placeCard);


            cardView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The folder title is passed as both arguments, so the listener identifies the folder
            // by title rather than by a file path.
            listener.onVideoClick(items.get(getAdapterPosition()).getTitle(),items.get(getAdapterPosition()).getTitle());
        }
    }
}
