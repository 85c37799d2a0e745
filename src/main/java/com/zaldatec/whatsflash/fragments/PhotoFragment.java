/*
 * Feeds the status grid with the photos among the loader's recent statuses; all other behaviour
 * comes from StatusListFragment.
 */
package com.zaldatec.whatsflash.fragments;

import com.zaldatec.whatsflash.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends StatusListFragment
{
    private final List<MediaItem> photos = new ArrayList<>();

    /**
     * Fills the one list before the grid reads it, so getStatuses keeps returning the same object.
     */
    @Override
    public void loadStatuses()
    {
        photos.clear();
        for (MediaItem item : getStatusLoader().getRecentStatuses())
            if (!item.isVideo())
                photos.add(item);
        super.loadStatuses();
    }

    @Override
    public List<MediaItem> getStatuses()
    {
        return photos;
    }
}
