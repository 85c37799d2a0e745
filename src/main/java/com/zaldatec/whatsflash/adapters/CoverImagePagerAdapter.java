/*
 * Pages through cover images. Each page inflates a cover layout, adds it to the pager container
 * and loads the item's thumbnail URL into it through Glide as a bitmap. A page's view is its own
 * key object, and it is removed from the container when the pager destroys it.
 */
package com.zaldatec.whatsflash.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.ImagesPojo;

import java.util.ArrayList;

public class CoverImagePagerAdapter extends PagerAdapter {
	String logTag = "ImagesPagerAdapter";
	Context context;
	/**
	 * Overwritten on every page created, so it only holds the URL of the most recent page.
	 */
	String thumbUrl;
	ArrayList<ImagesPojo> images;

	public CoverImagePagerAdapter(Context context, ArrayList<ImagesPojo> images) {
		super();
		this.context = context;
		this.images = images;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createCoverView(container, position);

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
		return images.size();
	}

	public View createCoverView(ViewGroup container, final int position) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_cover_images,null);

		try {
			final ImageView image = view.findViewById(R.id.imageCover);
			thumbUrl = images.get(position).getThumb();

			// The bitmap goes to a custom target that sets it on the image view once it is ready,
			// and the original download is kept in the disk cache.
			Glide.with(context)
					.load(thumbUrl)
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
							image.setImageBitmap(bitmap);
						}
					});

			// Reached only if nothing above threw; on failure the view is still returned but is
			// not in the container.
			container.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
