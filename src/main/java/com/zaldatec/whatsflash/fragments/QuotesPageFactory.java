/*
 * Lists an array of quote strings in a vertical RecyclerView, wrapping each one in a Label for
 * QuoteAdapter. newInstance stores the array in the fragment arguments, so each instance, also
 * one the system restores, shows its own array.
 */
package com.zaldatec.whatsflash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.QuoteAdapter;
import com.zaldatec.whatsflash.model.Label;

import java.util.ArrayList;
import java.util.List;

public class QuotesPageFactory extends Fragment
{
	View				rootView;
	RecyclerView		recyclerView;
	/**
	 * Read from the arguments in onViewCreated; a null array makes the loop throw, and the catch
	 * leaves the list without an adapter.
	 */
	String[]			items;

	String				logTag	= "GhalibEnglishFragment";

	public	QuotesPageFactory()
	{
	}

	public static QuotesPageFactory newInstance(String[] quotes)
	{
		QuotesPageFactory fragment = new QuotesPageFactory();
		Bundle args = new Bundle();
		args.putStringArray("items", quotes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		recyclerView = rootView.findViewById(R.id.recyclerView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		try
		{
			items = getArguments().getStringArray("items");
			List<Label> myDataset = new ArrayList<Label>();
			// One Label per string, in array order.
			for (int i = 0; i < items.length; i++)
			{
				Label dto = new Label();
				dto.setLabel(items[i]);
				myDataset.add(dto);
			}

			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// Tells RecyclerView that content changes will not change its own size.
			recyclerView.setHasFixedSize(true);
			recyclerView.addItemDecoration(new com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator());

			QuoteAdapter ca = new QuoteAdapter(myDataset, getActivity());
			recyclerView.setAdapter(ca);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
