/*
 * Backs a filterable, letter-indexed list of contacts. A name search narrows the shown list in
 * place, and the full list is rebuilt from a copy taken at construction. Rows reuse inflated views
 * through a holder that caches the three text views. The fast-scroll index maps a letter section
 * to the first contact whose initial matches it through KoreanSearch.
 */
package com.zaldatec.whatsflash.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.Contact;
import com.zaldatec.whatsflash.utils.KoreanSearch;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * The list the rows read from; it is the caller's own list, so filter clears and refills that
	 * list in place.
	 */
	ArrayList<Contact> items;
	int layoutResId;
	private final Activity activity;
	/**
	 * Snapshot of the contacts given to the constructor; every filter call rebuilds items from it,
	 * so contacts added to items later are dropped by the next filter.
	 */
	private ArrayList<Contact> allItems;
	/**
	 * Section labels: index 0 is "#" and indices 1 to 26 are A to Z, giving 27 sections.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public ContactListAdapter(Activity a, int layoutId,
			ArrayList<Contact> items) {
		this.layoutResId = layoutId;
		this.activity = a;
		this.items = items;
		allItems = new ArrayList<Contact>();
		if (items != null) {
			allItems.addAll(items);
		}
	}

	public Contact getItemAt(int position) {
		return items.get(position);
	}

	//필터링
	public void filter(String filterText) {
		// Both the query and each name are lowercased with the default locale, so the match
		// ignores case; for example "jo" matches both "John" and "Major".
		filterText = filterText.toLowerCase(Locale.getDefault());
		items.clear();
		// An empty query restores every contact from the snapshot.
		if (filterText.length() == 0) {
			items.addAll(allItems);
		} else {
			for (Contact item : allItems) {
				if (item.getName().toLowerCase(Locale.getDefault())
						.contains(filterText)) {
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	static class ContactViewHolder {

		public TextView titleView;
		public TextView serialView;
		public TextView descriptionView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks back from the requested section to the nearest one that has a match, and returns the
	 * first row whose name initial matches its letter. Section 0, "#", tests the initial against
	 * the digits 0 to 9 instead. Returns 0 if nothing matches. Every name must be non-empty, since
	 * its first char is read.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						String firstLetter = String.valueOf(getItemAt(j).getName()
								.charAt(0));
						if (KoreanSearch
								.matchesInitials(firstLetter, String.valueOf(k))) {
							return j;
						}
					}

				} else {
					String firstLetter = String.valueOf(getItemAt(j).getName()
							.charAt(0));
					if (KoreanSearch.matchesInitials(firstLetter,
							String.valueOf(alphabet.charAt(i)))) {
						return j;
					}
				}

			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, whatever its initial.
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[alphabet.length()];
		for (int i = 0; i < alphabet.length(); i++)
			sections[i] = String.valueOf(alphabet.charAt(i));
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ContactViewHolder holder;
		// Only a new row is inflated and gets its text views looked up; a recycled row gets its
		// holder back from the view tag.
		if (view == null) {

			LayoutInflater li = activity.getLayoutInflater();
			view = li.inflate(layoutResId, null);

			holder = new ContactViewHolder();
			holder.titleView = (TextView) view
					.findViewById(R.id.tv_title);

			holder.descriptionView = (TextView) view
					.findViewById(R.id.tv_short_desc);

			holder.serialView = (TextView) view
					.findViewById(R.id.tv_sr_no);

			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}

		try {

			Contact item = getItemAt(position);
			holder.titleView.setText(item.getName());
			holder.descriptionView.setText(item.getNumber());
			// Serial numbers count from one: position 0 shows "1".
			holder.serialView.setText(position+1+"");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
