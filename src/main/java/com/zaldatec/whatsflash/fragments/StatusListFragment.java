/*
 * Shows status media in a three-column grid and lets the user open, share or save each item;
 * subclasses pick the list by implementing getStatuses. onCreateView shows a loading indicator and
 * creates a StatusLoader with this fragment as its listener. The loader later calls loadStatuses
 * or showError, and both hide the indicator. Adapter callbacks pass positions that index into
 * getStatuses, so that list must keep the order the adapter was given.
 */
package com.zaldatec.whatsflash.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.StatusAdapter;
import com.zaldatec.whatsflash.activities.FullScreenStatusActivity;
import com.zaldatec.whatsflash.model.MediaItem;
import com.zaldatec.whatsflash.utils.helpers.DialogHelper;
import com.zaldatec.whatsflash.utils.helpers.FileUriProvider;
import com.zaldatec.whatsflash.utils.helpers.StatusLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class StatusListFragment extends Fragment implements StatusAdapter.StatusListener, StatusLoader.StatusLoadListener
{
	/**
	 * Item names in getStatuses order, passed to the full-screen viewer so that a position there
	 * refers to the same item.
	 */
	private ArrayList<String>	fileNames			= new ArrayList<String>();
	private static final String	logTag				= StatusListFragment.class.getSimpleName();
	private static final String	appDirName			= "FlashApp";
	private static final String	sdCardPath			= Environment.getExternalStorageDirectory().getPath();
	/**
	 * Saved copies go to a fixed folder on external storage, worked out once when the class loads.
	 */
	private static final String	flashAppDir			= sdCardPath + File.separator + appDirName;
	private RecyclerView		recyclerView;
	private android.support.v7.app.AlertDialog	loadingDialog;
	private DialogHelper		dialogHelper;
	private StatusLoader		statusLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_statuses, container, false);
		recyclerView = rootView.findViewById(R.id.rvStatuses);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

		dialogHelper = new DialogHelper(getActivity());

		// Stays visible until loadStatuses or showError dismisses it.
		loadingDialog = dialogHelper.createProgressDialog(R.string.Loading);

		loadingDialog.show();

		statusLoader = new StatusLoader(getActivity(), this);

		return rootView;
	}

	protected StatusLoader getStatusLoader()
	{
		return statusLoader;
	}

	@Override
	public void onStatusClick(int position)
	{
		// Defaults to a photo; a video item switches both the label and the MIME type.
		String fileType = "PHOTO";
		String intentType = "image/jpg";
		MediaItem mediaItem = getStatuses().get(position);
		if (mediaItem.isVideo())
		{
			fileType = "VIDEO";
			intentType = "video/mp4";
		}

		try
		{
			// Photos open in the in-app viewer with the full name list and the clicked position.
			// Videos, and any photo whose viewer launch throws, are handed to an external app.
			if (fileType.equalsIgnoreCase("PHOTO"))
				startActivity(new Intent(getActivity(), FullScreenStatusActivity.class).putStringArrayListExtra("STATUS_LIST", fileNames).putExtra("STATUS_POSITION", position));
			else
				openWithExternalApp(mediaItem, intentType);
		}
		catch (Exception e)
		{
			openWithExternalApp(mediaItem, intentType);
			e.printStackTrace();
		}
	}

	private void openWithExternalApp(MediaItem mediaItem, String fileType)
	{
		try
		{

			Intent newIntent = new Intent();
			newIntent.setAction(android.content.Intent.ACTION_VIEW);
			File fileToBeViewed = mediaItem.getFile();
			Uri file = FileUriProvider.getFileUri(getActivity(), fileToBeViewed, newIntent);
			newIntent.setDataAndType(file, fileType);
			startActivity(newIntent);
		}
		catch (Exception e)
		{
			// If no app can handle the intent or the URI cannot be built, the error is printed and
			// nothing opens.
			e.printStackTrace();
		}

	}

	@Override
	public void onStatusLongClick(int position)
	{

		MediaItem mediaItem = getStatuses().get(position);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Only two MIME types are used, so every non-video item is shared as a JPEG.
		String fileType = mediaItem.isVideo() ? "video/mp4" : "image/jpg";
		shareIntent.setType(fileType);
		File fileToBeViewed = mediaItem.getFile();

		Uri file = FileUriProvider.getFileUri(getActivity(), fileToBeViewed, shareIntent);
		shareIntent.putExtra(Intent.EXTRA_STREAM, file);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Shared using FlashApp - https://play.google.com/store/apps/details?id=com.zaldatec.whatsflash");

		startActivity(Intent.createChooser(shareIntent, "Share using"));

	}

	public abstract List<MediaItem> getStatuses();

	@Override
	public void loadStatuses()
	{
		// The null check covers a callback that arrives before onCreateView has run.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();

		// getStatuses is read several times here, so it must return the same list each time for
		// the adapter and the names to line up.
		recyclerView.setAdapter(new StatusAdapter(getActivity(), getStatuses(), this));
		int n = getStatuses().size();
		fileNames.clear();
		for (int i = 0; i < n; i++)
			fileNames.add(getStatuses().get(i).getName());

	}

	@Override
	public void showError(String message)
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		dialogHelper.showErrorDialog(message, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Acknowledging the error closes the host activity.
				getActivity().finish();
			}
		});
	}

	@Override
	public void onSaveClick(int position)
	{
		try
		{
			File dir = new File(flashAppDir);
			if (!dir.exists())
				dir.mkdirs();

			MediaItem mi = getStatuses().get(position);
			// The copy keeps the original file name, and an existing copy with that name is
			// deleted first so the save replaces it.
			File dest = new File(dir + File.separator + mi.getName());
			if (dest.exists())
				dest.delete();

			copyFile(mi.getFile(), dest);

			Toast.makeText(getActivity(), R.string.saved_to_gallery, Toast.LENGTH_SHORT).show();

			// Asks the media scanner to index the new file so it shows up in gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			Uri file = FileUriProvider.getFileUri(getActivity(), dest, intent);
			intent.setData(file);
			getActivity().sendBroadcast(intent);

		}
		catch (IOException e)
		{
			// Reached when creating the destination file, the copy or closing a channel throws.
			// Both catch branches show the same failure toast.
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.failed_to_save_to_gallery, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.failed_to_save_to_gallery, Toast.LENGTH_SHORT).show();
		}

	}

	private static void copyFile(File sourceFile, File destFile) throws IOException
	{
		FileChannel source = null;
		FileChannel destination = null;

		// The parent folder and an empty destination file are created before the channels open.
		if (!destFile.getParentFile().exists())
			destFile.getParentFile().mkdirs();

		if (!destFile.exists())
			destFile.createNewFile();

		try
		{
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			// Requests source.size() bytes, written from position 0 of the destination.
			destination.transferFrom(source, 0, source.size());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The caller reports the failure instead of success.
			throw e;
		}
		finally
		{
			// Both channels are closed whether or not the transfer succeeded, and an exception
			// from close leaves copyFile.
			if (source != null)
				source.close();
			if (destination != null)
				destination.close();
		}
	}

}
