/*
 * Feeds the status grid with the loader's recent statuses; all other behaviour comes from
 * StatusListFragment.
 */
package com.zaldatec.whatsflash.fragments;

import com.zaldatec.whatsflash.model.MediaItem;

import java.util.List;

public class RecentStatusesFragment extends StatusListFragment
{    
	@Override
	public List<MediaItem> getStatuses()
	{
		return getStatusLoader().getRecentStatuses();
	}
}
