/*
 * Supplies a two-tab pager: position 0 is the photo fragment and every other position is the video
 * fragment, with matching PHOTO and VIDEO titles.
 */
package com.zaldatec.whatsflash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zaldatec.whatsflash.fragments.PhotoFragment;
import com.zaldatec.whatsflash.fragments.VideoFragment;

public class MediaPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Both fragments are created once with the adapter, and the same instances are returned on
	 * every getItem call.
	 */
	private final PhotoFragment photoFragment = new PhotoFragment();
	private final VideoFragment videoFragment = new VideoFragment();

	public MediaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return photoFragment;
        } else {
            return videoFragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "PHOTO";
        } else {
            return "VIDEO";
        }
    }
}
