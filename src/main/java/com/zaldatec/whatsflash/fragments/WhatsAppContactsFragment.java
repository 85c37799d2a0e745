/*
 * Shows contacts with one specific profile MIME type as a multi-select list and mirrors the
 * choices into the shared SplashActivity.itemNames. onActivityCreated starts a cursor loader and
 * wires up the list. onLoadFinished records every name and the row count, gives the cursor to the
 * adapter, then syncContactSelection applies the stored select-all state. ContactSelectionTask
 * adds every loaded name in the background when select-all is on, then updates the checkbox and
 * redraws the list. Preferences hold whether select-all is on and whether this is the first run.
 */
package com.zaldatec.whatsflash.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.activities.SplashActivity;
import com.zaldatec.whatsflash.adapters.CustomCursorAdapter;
import com.zaldatec.whatsflash.utils.Prefs;

import java.util.ArrayList;

public class WhatsAppContactsFragment extends BannerAdFragment implements LoaderManager.LoaderCallbacks<Cursor>
		{	
	private CustomCursorAdapter		contactsAdapter;

	/**
	 * Paired by index with displayViewIds: DISPLAY_NAME fills text1 in each row, and the click
	 * handler also reads text1 as the row's checkbox.
	 */
	private final String[]			displayColumns	= { ContactsContract.Contacts.DISPLAY_NAME };
	private final int[]				displayViewIds	= { android.R.id.text1 };
	public	Uri						selectedContactUri;
	View							rootView		= null;
	View							selectedRow;
	public	String					selectedLookupKey;
	public	long					selectedContactId;
	ListView						listView;

	private String					searchPrefix	= "";
	private String[]				searchArgs		= new String[] { searchPrefix };
	/**
	 * Column order matters: index 0 is the id, 1 the lookup key and 2 the display name, as read in
	 * onLoadFinished and in the click handler.
	 */
	private final String[]			projection		= new String[] {
			ContactsContract.Data._ID,
			ContactsContract.Data.LOOKUP_KEY,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Data.MIMETYPE
																																																										};

	/**
	 * Cleared in onCreateLoader and again in onLoadFinished, since a loader delivers new data after
	 * a change without calling onCreateLoader, so each load starts from empty.
	 */
	ArrayList<String>				contactNames	= new ArrayList<String>();
	/**
	 * Row count of the last cursor; syncContactSelection may instead take it from preferences when
	 * it is zero.
	 */
	int								contactCount	= 0;

	CheckedTextView					selectAllCheckbox;
	boolean							allSelected;

	
	/**
	 * The Boolean argument is ignored; the task reads allSelected, which callers set before
	 * execute.
	 */
	private class ContactSelectionTask extends AsyncTask<Boolean, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// Runs on the UI thread, so the checkbox and adapter are updated here rather than in
			// doInBackground.
			selectAllCheckbox.setChecked(allSelected);
			contactsAdapter.notifyDataSetChanged();
			selectAllCheckbox.setEnabled(true);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Disabled while the task runs so repeated taps wait for it to finish.
			selectAllCheckbox.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Boolean... params)
		{
			try
			{
				if (allSelected)
				{
					// Only adds names; deselect-all clears itemNames itself in the click handler.
					for (int i = 0; i < contactCount; i++)
					{
						// Trimmed, as a row tap adds and removes the name.
						SplashActivity.itemNames.add(contactNames.get(i).trim());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
	


	private void syncContactSelection()
	{
		try
		{			
			// First run, where the flag defaults to true: turn select-all on, save that, then
			// clear the flag so later loads follow the saved choice.
			if (Prefs.getBoolean(getActivity(), "PREF_KEY_CONTACT_FIRST_TIME_RUN", true))
			{
				Log.d("PlaceholderFragmentOld", "Inside setDataInViewObjects ");
				Prefs.putBoolean(getActivity(), "PREF_KEY_ALL_CONTACTS_SELECTED", true);
				allSelected = true;
				new ContactSelectionTask().execute(true);
				Prefs.putBoolean(getActivity(), "PREF_KEY_CONTACT_FIRST_TIME_RUN", false);
			}
			else
			{
				// On later runs select-all is reapplied only if it was left on; otherwise
				// itemNames and the checkbox are left untouched.
				if (Prefs.getBoolean(getActivity(), "PREF_KEY_ALL_CONTACTS_SELECTED", false))
				{
					// Fall back to the stored contact count if the loader has not counted any yet
					if (contactCount == 0)
						contactCount = Prefs.getInt(getActivity(), "PREF_KEY_NO_OF_CONTACTS", 0);

					allSelected = true;
					new ContactSelectionTask().execute(true);
				}
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		CursorLoader loader = null;
		try
		{
			
			contactNames.clear();
			Log.d("onCreateLoader", "inside onCreateLoader");

			searchArgs[0] = "%" + searchPrefix + "%";

			Log.d("ON CREATE LOADER", "ONCLREATE LOADER CALLLEd");
			// Loads only data rows with this profile MIME type, sorted by display name ascending.
			loader = new CursorLoader(getActivity(), ContactsContract.Data.CONTENT_URI, projection, "mimetype = 'vnd.android.cursor.item/vnd.com.whatsapp.profile'", null, "display_name ASC");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{

		try
		{
			// Detaches the cursor when the loader resets so the adapter stops reading it.
			contactsAdapter.swapCursor(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		try
		{
			contactCount = cursor.getCount();
			contactNames.clear();
			// Walks every row to collect names. On an empty cursor, moveToFirst fails, isAfterLast
			// is true, and no names are added.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{				
				String contactName = cursor.getString(2);
				contactNames.add(contactName);
				cursor.moveToNext();
			}

			Log.d("onLoadFinished", String.valueOf(cursor.getCount()));
			// swapCursor does not close the previous cursor; the loader manages cursor lifetimes.
			contactsAdapter.swapCursor(cursor);
			// Runs after contactCount is set, so select-all uses this load's count.
			syncContactSelection();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			getLoaderManager().initLoader(0, null, this);
			// Looked up in the activity's view tree, not in this fragment's rootView.
			listView = getActivity().findViewById(R.id.list);
			listView.setItemsCanFocus(false);
			// Each tap toggles that row's CheckedTextView and adds or removes the name in
			// itemNames.
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					selectedRow = view;
					Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
					// The adapter item is the shared cursor, so it is moved to the clicked row
					// before its columns are read.
					cursor.moveToPosition(position);
					selectedContactId = cursor.getLong(0);
					selectedLookupKey = cursor.getString(1);
					selectedContactUri = ContactsContract.Contacts.getLookupUri(selectedContactId, selectedLookupKey);

					// The trimmed name is what gets added or removed, and remove drops only the
					// first equal entry.
					String selectedContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).trim();
					CheckedTextView checkedTextView = view.findViewById(displayViewIds[0]);

					if (checkedTextView.isChecked())
					{
						checkedTextView.setChecked(false);
						SplashActivity.itemNames.remove(selectedContactName);
					}
					else
					{
						checkedTextView.setChecked(true);
						SplashActivity.itemNames.add(selectedContactName);
					}
				}
			});
			// Starts without a cursor; onLoadFinished supplies one.
			contactsAdapter = new CustomCursorAdapter(getActivity(), R.layout.row_whatsapp_contacts, null, displayColumns, displayViewIds, 0);
			listView.setAdapter(contactsAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_whatsapp_contacts_new, container, false);
		selectAllCheckbox = rootView.findViewById(R.id.ctv_select_all);
		selectAllCheckbox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Unchecking clears itemNames at once on the UI thread, while checking runs the
				// task to add every loaded name. The preference records the new state either way.
				if (selectAllCheckbox.isChecked())
				{
					selectAllCheckbox.setChecked(false);
					allSelected = false;
					new ContactSelectionTask().execute(false);
					Prefs.putBoolean(getActivity(), "PREF_KEY_ALL_CONTACTS_SELECTED", false);
					SplashActivity.itemNames.clear();
				}
				else
				{
					selectAllCheckbox.setChecked(true);
					allSelected = true;
					new ContactSelectionTask().execute(true);
					Prefs.putBoolean(getActivity(), "PREF_KEY_ALL_CONTACTS_SELECTED", true);
				}

			}
		});

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
			// Reloads the banner into this fragment's layout each time it resumes.
			loadBannerAd(rootView);
	}
}
