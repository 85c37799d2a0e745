/*
 * Shows image tiles in a RecyclerView, each with a title, a Glide thumbnail and a click that opens
 * SingleImageActivity at that image. The row count comes from images, but each row also reads the
 * BatteryStatus at the same index in items, which addItem fills. So items needs an entry for every
 * image position. For a missing entry the lookup throws, the catch prints the exception and the
 * row is left unbound.
 */
package com.zaldatec.whatsflash.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.activities.SingleImageActivity;
import com.zaldatec.whatsflash.model.BatteryStatus;
import com.zaldatec.whatsflash.model.ImagesPojo;
import com.zaldatec.whatsflash.views.DynamicHeightImageView;
import com.zaldatec.whatsflash.views.PlaceholderHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {
	private final LayoutInflater inflater;
	Context context;
	private List<BatteryStatus> items = new ArrayList<>();
	private final ArrayList<ImagesPojo> images;

	String category = "";

	public ImageListAdapter(Context context, ArrayList<ImagesPojo> images, String category) {
		this.images = images;
		this.context = context;
		this.category = category;
		inflater = LayoutInflater.from(context);
	}

	private String logTag = "JokesAdapter";


	@Override
	public int getItemCount() {
		return images.size();
	}

	public ImageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
		View itemView = inflater.inflate(R.layout.list_item_jokes, viewGroup, false);
		return new ImageViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindHolder((ImageViewHolder) viewHolder, i);
	}

	public void bindHolder(final ImageViewHolder holder, final int position) {
		try {
			BatteryStatus item = items.get(position);
			final ImagesPojo image = images.get(position);
			holder.titleView.setText(image.getTitle());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			// The image view's height is set from the item's scale-to-level ratio times its layout
			// width.
			params.height = (int) ((float) (item.getScale()/item.getLevel()) * params.width);
			holder.imageView.setLayoutParams(params);
			// The ratio that addItem stored is also passed to the custom image view.
			holder.imageView.setRatio(item.getPercentage());
			Glide.with(context)
					.load(image.getThumb())
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(PlaceholderHelper.forPosition(position))
					.into(holder.imageView);

			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SingleImageActivity.class);
					// The activity receives the tapped image's key, the whole images list and the
					// index of the tapped image.
					intent.putExtra("KEY_ID", images.get(position).getKey());
					intent.putExtra("KEY_IMAGES_LIST", images);
					intent.putExtra("KEY_POSITION", position);
					Log.d(logTag, " Images KEY " +images.get(position).getKey());
					context.startActivity(intent);
					((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
							R.anim.anim_right_to_left);
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void addItem(BatteryStatus item) {
		// Stores scale divided by level as a float percentage; for example scale 100 and level 50
		// give 2.0, and a level of zero gives infinity or NaN rather than an exception.
		item.setPercentage((float)item.getScale()/item.getLevel());
		items.add(item);
	}

	class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final View root;
		private final TextView titleView;
		private final DynamicHeightImageView imageView;

		ImageViewHolder(View itemView) {
			super(itemView);
			root = itemView;

			titleView = itemView.findViewById(R.id.text1);
			imageView = itemView.findViewById(R.id.avatar);
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}
}
