/*
 * Lists text labels in a RecyclerView. The first row is a large card showing a randomly picked
 * label, and each later row shows the label at its own index with a serial number. Both kinds of
 * row offer the same three actions on the shown text: copy it to the clipboard, share it through
 * AppUtils.shareText, or send it as plain text to one messaging app's package. The view type from
 * getItemViewType decides both which layout createQuoteHolder inflates and which branch bindQuote
 * runs.
 */
package com.zaldatec.whatsflash.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.Label;
import com.zaldatec.whatsflash.utils.AppUtils;

import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter {
	List<Label> quotes;
	Context context;

	public QuoteAdapter(List<Label> quotes, Context context) {
		this.quotes = quotes;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return quotes.size();
	}

	public QuoteViewHolder createQuoteHolder(ViewGroup parent, int viewType) {
		// Stays null for any view type other than 0 or 1, but getItemViewType only returns those
		// two.
		QuoteViewHolder holder = null;

		switch (viewType) {

		case 0: {
			View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quote_big, parent, false);
			// The anonymous subclasses add nothing, so both kinds of row use the same holder
			// fields.
			holder = new QuoteViewHolder(v0) {            
			};
			break;
		}
		case 1: {
			View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quote, parent, false);
			holder = new QuoteViewHolder(v1) {
			};
			break;
		}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindQuote((QuoteViewHolder)holder, position);
	}

	public void bindQuote(final QuoteViewHolder holder, int position) {

		switch (getItemViewType(position)) {
		case 0: {
			// The random pick is redrawn on every bind, so the top card can show a different label
			// each time it is rebound.
			int randomInt = AppUtils.randomInt(0, quotes.size());
			holder.titleView.setText(quotes.get(randomInt).getLabel());

			holder.copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Before Honeycomb only the older text clipboard exists; later versions
						// set a plain-text ClipData as the primary clip.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(holder.titleView.getText().toString());
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", holder.titleView.getText().toString()));
						}
						Toast.makeText(context,"Copied to Clipboard", Toast.LENGTH_SHORT).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// The cast needs the adapter's context to be an Activity; otherwise the
						// exception is caught and printed.
						AppUtils.shareText((Activity)context,holder.titleView.getText().toString());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT,holder.titleView.getText().toString());
						sendIntent.setType("text/plain");
						// The intent is restricted to one package, so the text goes only to that
						// app; if the app is not installed, startActivity throws
						// ActivityNotFoundException, which is caught here.
						sendIntent.setPackage("com.whatsapp");
						context.startActivity(sendIntent);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			break;
		}

		case 1: {
			// Serial numbers use the raw position, so the first numbered row shows "# 1", because
			// position 0 is the big card.
			holder.serialView.setText("# " + position);
			// This branch never shows index 0 of quotes; that label can only appear through the
			// random pick above.
			holder.titleView.setText(quotes.get(position).getLabel());

			holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, so the card's normal
					// long-click handling still runs.
					return false;
				}
			});

			holder.copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(holder.titleView.getText().toString());
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", holder.titleView.getText().toString()));
						}
						Toast.makeText(context,"Copied to Clipboard", Toast.LENGTH_SHORT).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						AppUtils.shareText((Activity)context,holder.titleView.getText().toString());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT,holder.titleView.getText().toString());
						sendIntent.setType("text/plain");
						sendIntent.setPackage("com.whatsapp");
						context.startActivity(sendIntent);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
		}
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return 0;
		default:
			return 1;

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createQuoteHolder(viewGroup, viewType);
	}

	public class QuoteViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView serialView;
		CardView cardView;
		/**
		 * These views are looked up by id in both layouts; an id that a layout lacks leaves its
		 * field null.
		 */
		ImageView copyButton, shareButton, whatsappButton;


		public QuoteViewHolder(View itemView) {
			super(itemView);

			cardView = itemView.findViewById(R.id.card_view);
			titleView = itemView.findViewById(R.id.tv_title);
			serialView = itemView.findViewById(R.id.tv_sr_no);
			copyButton = itemView.findViewById(R.id.iv_copy);
			whatsappButton = itemView.findViewById(R.id.iv_whatsapp);
			shareButton = itemView.findViewById(R.id.iv_share);
		}
	}
}
