/*
 * Pages through cover images. The first three pages come from bundled drawables and later pages
 * are downloaded from Google Drive by file id, both loaded through Glide. A style of 1 gives each
 * page a shadow background. The page count follows urls, so urls needs an entry for every page and
 * drawableIds an entry for each page below index 3.
 */
package com.zaldatec.whatsflash.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldatec.whatsflash.R;

public class ResourcePagerAdapter extends PagerAdapter {

	String logTag = "MyPagerAdapter";
	String[] urls;
	int[] drawableIds;
	int style;
	Context context;
	/**
	 * Overwritten on each page created, so it holds only the latest URL built.
	 */
	String currentUrl;

	public ResourcePagerAdapter(Context context, String[] urls, int[] drawableIds, int style) {
		super();
		this.context = context;
		this.urls = urls;
		this.style = style;
		this.drawableIds = drawableIds;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_cover,
				null);

		try {

			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.linMain);
			ImageView image = view.findViewById(R.id.imageCover);
			linearLayout.setTag(position);

			switch (style) {
			
			case 1:
				linearLayout.setBackgroundResource(R.drawable.shadow);
				break;

			}

			// Positions 0, 1 and 2 use drawableIds; from position 3 on, urls[position] is taken as
			// a Drive file id.
			if (position > 2) {
				currentUrl = buildDriveUrl(urls[position]);
				Log.d(logTag, "Image URL is " + currentUrl);

				Glide.with(context)
						.load(currentUrl)
						.asBitmap()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(image);

			} else {

						int drawableId = drawableIds[position];
						Glide.with(context)
								.load(drawableId)
								.asBitmap()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.into(image);

			}
			container.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	/**
	 * Appends the file id to a fixed direct-download address.
	 */
	public String buildDriveUrl(String fileId) {
		return "https://drive.google.com/uc?export=download&id=" + fileId;
	}
}
