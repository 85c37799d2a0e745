/*
 * Binds a list of MediaItem thumbnails into status_row rows of a RecyclerView and reports taps
 * through a StatusListener. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. Each holder sends a tap on the row to onStatusClick, a tap on its save button to
 * onSaveClick, and a long press to onStatusLongClick, each with the row's current adapter
 * position. The adapter keeps the caller's list itself rather than a copy.
 */
package com.zaldatec.whatsflash.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.MediaItem;

import java.util.List;

/** View Adapter for the Status page. Displays Status thumbnails and allows you to save images */

public class StatusAdapter extends RecyclerView.Adapter {

    private final List<MediaItem> items;
    private final LayoutInflater inflater;
    private final StatusListener listener;

    public StatusAdapter(Context context, List<MediaItem> items, StatusListener listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    public StatusViewHolder createHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.status_row, parent, false);
        return new StatusViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only StatusViewHolder instances.
        StatusViewHolder holder = (StatusViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    public void bindHolder(StatusViewHolder holder, int position) {
        MediaItem item = items.get(position);

        Bitmap b = item.getThumbnail();
        // The thumbnail is set as returned; a null bitmap leaves the ImageView empty.
        holder.thumbnail.setImageBitmap(b);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbnail;

        StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            itemView.setOnClickListener(this);
            // The row and its save button share this one listener; onClick tells them apart by
            // view id.
            itemView.findViewById(R.id.ibSaveToGallery).setOnClickListener(this);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the position at the moment of the press, which is NO_POSITION (-1)
                    // if the item has just been removed; returning true consumes the press, so no
                    // click follows.
                    listener.onStatusLongClick(getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibSaveToGallery) {
                listener.onSaveClick(getAdapterPosition());
            } else {
                listener.onStatusClick(getAdapterPosition());
            }
        }
    }

    public interface StatusListener {
        void onStatusClick(int position);

        void onStatusLongClick(int position);

        void onSaveClick(int position);
    }
}
