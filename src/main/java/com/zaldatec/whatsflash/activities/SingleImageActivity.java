/*
 * Shows a full-screen, swipeable pager of images passed in through the intent, starting at a given
 * position, with floating buttons to save or share the current image. Either button records its
 * action in pendingAction and asks for storage permission. The action then runs at once or from
 * onRequestPermissionsResult. Both actions run prepareFile to set the shared imageFile from the
 * current item's thumb URL, then start an AsyncTask that downloads the image with Glide and writes
 * it to that file. On the UI thread the task then either opens a share chooser through
 * FileProvider or shows a success toast and starts a rewarded video. A progress dialog covers the
 * download.
 */
package com.zaldatec.whatsflash.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.CoverImagePagerAdapter;
import com.zaldatec.whatsflash.model.ImagesPojo;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SingleImageActivity extends BaseActivity{

    private ViewPager viewPager;
    private FirebaseAnalytics analytics;

    /**
     * This is set to true each time a download starts.
     */
    boolean saving;
    /**
     * The dialog is created in the task's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;
    int screenHeight;
    int screenWidth;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton downloadFab;
    private FloatingActionButton shareFab;

    ArrayList<ImagesPojo> imageItems = new ArrayList<ImagesPojo>();
    private String[] permissionArgs = null;
    String tag = "SingleImageActivity";

    int startPosition = 0;
    /**
     * This records which button asked for permission so the grant callback can resume that action.
     * The callback shares for any value other than "download".
     */
    String pendingAction = "dafault";

    ArrayList<ImagesPojo> imagesList = new ArrayList<ImagesPojo>();

    /**
     * Sets imageFile to a .jpg in a fixed folder under the external storage root, creating the
     * folder if needed. It must run before downloadImage, which writes to imageFile. If anything
     * throws, imageFile keeps its previous value.
     */
    private void prepareFile(String path)
    {
        try {
            String storageRoot = Environment.getExternalStorageDirectory().getPath();
            final String mFolder = "Jokes/Images";
            File f = new File(storageRoot + File.separator + mFolder);
            if (!f.exists())
                f.mkdirs();

            // The name uses the text after the last '=' in the URL. For example, "…?id=42" gives
            // "image_42.jpg". With no '=', lastIndexOf returns -1, so the whole path is used.
            String imageName = "image_" + path.substring(path.lastIndexOf("=") + 1, path.length()) + ".jpg";
            imageFile = new File(f, imageName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The target file is shared by prepareFile, the download task and shareImage. Each run
     * overwrites it with the file for the image currently being handled.
     */
    File imageFile;

    private void setupPager() {
        try {
            CoverImagePagerAdapter adapter = new CoverImagePagerAdapter(this,imagesList);
            viewPager.setAdapter(adapter);
            // The position is set after the adapter, because the pager has no pages to move to
            // before an adapter is attached.
            viewPager.setCurrentItem(startPosition);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private int selectedPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void shareImage()
    {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // FileProvider only builds the URI if the manifest declares a provider with the
            // authority package name + ".provider" that covers this storage path.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider",
                    imageFile));

            startActivity(Intent.createChooser(share, "Share Image"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new task, and a task that runs later writes to whatever imageFile points
     * to at that time.
     */
    public void downloadImage(String url, boolean shareAfter) {
        saving = true;
        new ImageDownloadTask(url, shareAfter).execute();
    }


    /**
     * Downloads on a background thread and reports the result on the UI thread. The saved flag
     * carries the outcome from doInBackground to onPostExecute.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, String> {

        /**
         * The URL from where to download the image
         */
        String imageUrl;

        /**
         * Whether the image was saved
         */
        boolean saved;

        /**
         * Whether the image should be shared after download
         */
        boolean shareAfter = false;

        public ImageDownloadTask(String url, boolean shareAfter) {
            this.imageUrl = url;
            this.shareAfter = shareAfter;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                //Download and save the image in background thread
                byte[] imageBytes = Glide.with(SingleImageActivity.this).load(imageUrl).asBitmap().toBytes().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // FileOutputStream replaces any existing file with the same name. The finally
                // block closes the stream even when the write fails.
                FileOutputStream out = new FileOutputStream(imageFile);
                try {
                    out.write(imageBytes);
                    out.flush();
                } finally {
                    out.close();
                }
                saved = true;

            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            // The String result is not used; the outcome is passed through the saved field.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SingleImageActivity.this, "", "Please wait");
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (saved) {
                // Sharing skips the success toast and the rewarded video; only a plain save shows
                // them.
                if (shareAfter) {
                    //Share the image
                    shareImage();
                }
                else
                {
                    String message = getResources().getString(R.string.image_saved_success) + imageFile.getAbsolutePath().toString();
                    Toast.makeText(getApplicationContext(),message,
                            Toast.LENGTH_SHORT).show();
                    initRewardedVideo();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.image_save_error,
                        Toast.LENGTH_SHORT).show();
                saved = false;
            }

            // The dialog is dismissed on both the success path and the failure path.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * This method sets up the listeners and views
     *
     * */
    public void setupViews()
    {
        viewPager = findViewById(R.id.viewpagerTop);
        // Turning off clipping lets pages draw beyond their own bounds, and the page margin sets
        // the gap between pages.
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        // Three pages are kept alive on each side of the current one.
        viewPager.setOffscreenPageLimit(3);

        fabMenu = findViewById(R.id.menu_yellow);
        downloadFab = findViewById(R.id.fab_download);
        shareFab = findViewById(R.id.fab_share);

        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fabMenu.close(true);

                try
                {
                    // pendingAction is set before the permission request so the callback knows
                    // which action to finish.
                    pendingAction = "download";
                    // When this returns true the action runs at once. Otherwise the permission
                    // result callback finishes it.
                    if(PermissionUtils.requestStoragePermission(SingleImageActivity.this))
                    {
                        downloadCurrent();
                    }
                    AnalyticsHelper.logAnalyticsEvent(analytics,"Download Wallpaper");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fabMenu.close(true);

                try
                {
                    pendingAction = "share";
                    if(PermissionUtils.requestStoragePermission(SingleImageActivity.this))
                    {
                        shareCurrent();
                    }
                    AnalyticsHelper.logAnalyticsEvent(analytics,"Share Gif");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    void downloadCurrent()
    {
        // The pager's current item indexes imagesList, because the adapter was built from that
        // list. prepareFile must run before downloadImage so the task writes to this item's file.
        int currentSelected =  viewPager.getCurrentItem();
        prepareFile(imagesList.get(currentSelected).getThumb());
        downloadImage(imagesList.get(currentSelected).getThumb(),false);
    }

    void shareCurrent()
    {
        int currentSelected =  viewPager.getCurrentItem();
        prepareFile(imagesList.get(currentSelected).getThumb());
        downloadImage(imagesList.get(currentSelected).getThumb(),true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return,R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        analytics = FirebaseAnalytics.getInstance(this);
        startPosition = getIntent().getIntExtra("KEY_POSITION",0);
        // This replaces the empty list created in the field initializer. It must come before
        // setupPager, which builds the adapter from this list.
        imagesList = (ArrayList<ImagesPojo>)getIntent().getSerializableExtra("KEY_IMAGES_LIST");

        // The window is made fullscreen before the views are set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setupViews finds the pager that setupPager then configures, so this order is required.
        setupViews();
        setupPager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 1:

                // Check Permissions Granted or not
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The stored action resumes here. A grant after "download" saves, and any
                    // other pendingAction value shares.
                    if(pendingAction.equals("download")) {
                        downloadCurrent();
                    }
                    else {
                        shareCurrent();
                    }
                }
                else
                {
                    // Permissions are not granted
                    Toast.makeText(SingleImageActivity.this,R.string.permission_request_write,Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the other screens, this one logs no screen view on resume.
        loadBannerAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The display size is read again on every focus change, so the stored dimensions follow
        // rotation.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }
}
