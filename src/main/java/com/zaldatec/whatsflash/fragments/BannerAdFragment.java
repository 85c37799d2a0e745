/*
 * Base fragment that loads a banner ad into the adView found in a given layout.
 */
package com.zaldatec.whatsflash.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldatec.whatsflash.R;

public class BannerAdFragment extends Fragment
{
	protected void loadBannerAd(View view)
	{
		try
		{
			AdView adView = view.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder()
					.build();

			adView.loadAd(adRequest);
		}
		catch (Exception e)
		{
			// Any failure, such as a null view or a layout without adView, is only printed.
			e.printStackTrace();
		}
	}
}
