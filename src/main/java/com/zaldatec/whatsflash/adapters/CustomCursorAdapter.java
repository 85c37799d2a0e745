/*
 * Binds cursor rows to a row layout by pairing each column name in from with the view id at the
 * same index in to. Column names are resolved to indices on construction and again on each swap.
 * bindView reads each column as a string and hands it to a text or image setter. A text view is
 * shown checked when a shared preference marks all contacts selected, or when its number is in
 * SplashActivity's itemNames.
 */
package com.zaldatec.whatsflash.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldatec.whatsflash.activities.SplashActivity;
import com.zaldatec.whatsflash.utils.Prefs;

public class CustomCursorAdapter extends ResourceCursorAdapter implements SectionIndexer {
	String[] fromColumns;
	protected int[] columnIndices;
	/**
	 * 이 어댑터가 현재 채우고 있는 ID을 나타내는 배열.
	 */
	protected int[] viewIds;
	private CursorStringConverter converter;
	/**
	 * -1 means no column is used for string conversion, so convertToString falls through to the
	 * superclass unless a converter is set.
	 */
	private int convertColumn = -1;
	private ViewBinder binder;
	Context context;
	boolean checked;
	String logTag = "CustomSimpleCursorAdapter";
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags) {
		super(context, layout, c, flags);
		viewIds = to;
		fromColumns = from;
		bindColumns(c, fromColumns);
		this.context = context;
	}

	/**
	 * Resolves each column name to its index in the cursor, and getColumnIndexOrThrow throws
	 * IllegalArgumentException if a name is absent. The index array is reused when its length
	 * already matches, and a null cursor clears it.
	 */
	private void bindColumns(Cursor cursor, String[] fromColumns) {
		if (cursor != null) {
			int i;
			int count = fromColumns.length;
			if ( columnIndices == null || columnIndices.length != count) {
				columnIndices = new int[count];
			}
			for (i = 0; i < count; i++) {
				columnIndices[i] = cursor.getColumnIndexOrThrow(fromColumns[i]);
			}
		} else {
			columnIndices = null;
		}
	}

	private boolean isContactSelected(String number) {
		boolean flag = false;
		try {
			// Any exception during the lookup counts as not selected.
			if (SplashActivity.itemNames.contains(number)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public void setCheckedText(CheckedTextView textView, String number, int pos) {
		// The all-selected preference overrides the per-number lookup and checks every row.
		if (Prefs.getBoolean(
				context, "PREF_KEY_ALL_CONTACTS_SELECTED", false)) {
			textView.setChecked(true);
			textView.setText(number);
		}
		else {
			checked = isContactSelected(number);
			textView.setChecked(checked);
			textView.setText(number);
		}
	}

	public void setImageOrUri(ImageView v, String image) {
		try {
			// A string that parses as an int is used as a drawable resource id; anything else is
			// parsed as a URI.
			v.setImageResource(Integer.parseInt(image));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(image));
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewBinder binder = this.binder;
		final int count = viewIds.length;
		final int[] from = columnIndices; 
		final int[] to = viewIds;
		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(to[i]);
			if (v != null) {
				boolean bound = false;
				if (binder != null) {
					// A binder that returns true has handled the view, so the default binding
					// below is skipped.
					bound = binder.bind(v, cursor, from[i]);
				}
				if (!bound) {
					String text = cursor.getString(from[i]);
					int pos = cursor.getPosition();
					// Null column values are bound as empty strings.
					if (text == null) {
						text = "";
					}
					if (v instanceof TextView) {
						Log.d("CustomCurserAdaptre", "inside TextView, text is " + text + " position is " + pos);
						setCheckedText((CheckedTextView) v, text, pos);
					} else if (v instanceof ImageView) {
						Log.d("CustomCurserAdaptre",	"inside ImageView");
						setImageOrUri((ImageView) v, text);
					} else if (v instanceof CheckedTextView) {
						Log.d("CustomCurserAdaptre", "inside checkedTextView");
						setCheckedText((CheckedTextView) v, text, pos);
					} else {
						// Views that are neither text nor image views are rejected.
						throw new IllegalStateException(
								v.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this SimpleCursorAdapter");
					}
				}
			}
		}
	}

	public interface CursorStringConverter {
		CharSequence convert(Cursor cursor);
	}

	public interface ViewBinder {
		boolean bind(View view, final Cursor cursor, int columnIndex);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		if (converter != null) {
			return converter.convert(cursor);
		} else if (convertColumn > -1) {
			return cursor.getString(this.convertColumn);
		}
		return super.convertToString(cursor);
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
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
	public Cursor swapCursor(Cursor cursor) {
		// Column indices are rebuilt for the new cursor before the superclass swaps it in, so they
		// match the new cursor by the time the list is notified.
		bindColumns(cursor, fromColumns);
		return super.swapCursor(cursor);
	}
}
