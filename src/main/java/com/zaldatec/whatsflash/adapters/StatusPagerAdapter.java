/*
 * Shows saved status images full screen, one per page, decoding each file from
 * StatusPaths.statusDir joined with the file name at that position. Each page has a close button
 * that finishes the hosting activity. Pages are removed from the container when the pager destroys
 * them.
 */
package com.zaldatec.whatsflash.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.Logger;
import com.zaldatec.whatsflash.utils.status.StatusListener;
import com.zaldatec.whatsflash.utils.status.StatusPaths;

import java.util.ArrayList;

public class StatusPagerAdapter extends PagerAdapter {
	private Activity activity;
	private String logTag = "FullScreenStatusAdapter";
	/**
	 * Holds file names, not full paths; the directory is prepended when a page is built.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	StatusListener listener;
	public StatusPagerAdapter(Activity activity, ArrayList<String> imagePaths, StatusListener listener) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.listener = listener;
	}
	@Override
	public int getCount()
	{
		return this.imagePaths.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View viewLayout = inflater.inflate(R.layout.fullscreen_status_image, null);

		final ImageView imageView = viewLayout.findViewById(R.id.imgDisplay);
		ImageView	closeButton = viewLayout.findViewById(R.id.btnClose);
		try {
			Logger.debug(logTag, " File path " + position + StatusPaths.statusDir + "/"+ imagePaths.get(position));
			// Decoding runs on the calling thread at full size; a file that cannot be decoded
			// gives a null bitmap and an empty image view rather than an exception.
			imageView.setImageBitmap(BitmapFactory.decodeFile(StatusPaths.statusDir + "/"+ imagePaths.get(position)));
		} catch (Exception e) {
			Logger.debug(logTag, " Glide Exception " + e.getMessage());
			e.printStackTrace();
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// The page is added even when decoding failed, so the close button can still be reached.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of the inflated layout to be a RelativeLayout.
		container.removeView((RelativeLayout) object);
	}
}
