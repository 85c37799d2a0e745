/*
 * Shows wallpapers in two linked pagers and lets the user save the current one to external storage
 * or set it as the device wallpaper. The first three pages come from bundled drawables and the
 * rest from Drive file ids in a string array, which buildDownloadUrl turns into download links.
 * Saving and setting run through AsyncTasks that read and write the activity's shared bitmap,
 * saved, imageFile and progressDialog fields. Saving needs storage permission, granted either at
 * once or later through onRequestPermissionsResult. Wallpapers are scaled to the screen size
 * recorded in onWindowFocusChanged.
 */
package com.zaldatec.whatsflash.activities;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.ContentViewEvent;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.ResourcePagerAdapter;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.CarouselPageTransformer;
import com.zaldatec.whatsflash.utils.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class WallpapersActivity extends BaseActivity {

    /**
     * Filled from the wallpapers string array in onCreate, and its indices line up with pager
     * positions.
     */
    private String[] wallpaperUrls = null;
    /**
     * It has only three entries, so only positions 0 to 2 can be served from resources.
     */
    private int[] wallpaperResources = new int[]{R.drawable.img1, R.drawable.img2, R.drawable.img3};
    private ViewPager topPager, backgroundPager;
    private FloatingActionMenu menu;
    private FloatingActionButton downloadButton, wallpaperButton;
    /**
     * Set in onWindowFocusChanged and used as the target size when a wallpaper bitmap is scaled.
     */
    int screenWidth, screenHeight;
    WallpaperManager wallpaperManager;
    ProgressDialog progressDialog;
    /**
     * The target of the next saveBitmap call, so prepareImageFile must set it first.
     */
    File imageFile;
    Bitmap bitmap;
    String logTag = "WallpapersActivity";

    /**
     * The outcome of the last save or set, written by several methods and by each task.
     */
    boolean saved;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds the destination path under FlashApp/Images on external storage, creating the
     * directory if it is absent; the file itself is only written later by saveBitmap.
     */
    private void prepareImageFile(String url) {
        try {
            String imageDir= Environment.getExternalStorageDirectory().getPath()+ File.separator+"FlashApp/Images";
            File imageFileDirectory = new File(imageDir);
            if (!imageFileDirectory.exists()) imageFileDirectory.mkdirs();
            // File name is built from the part of the url after the last '='
            url="image_"+url.substring(url.lastIndexOf("=")+1, url.length())+".jpg";
            imageFile = new File(imageFileDirectory, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPagers() {
        try {
            // Both adapters get the same urls and resources and differ only in their last
            // argument; the background pager is never swiped itself and only follows the top one.
            ResourcePagerAdapter topPagerAdapter = new ResourcePagerAdapter(this, wallpaperUrls, wallpaperResources, 1);
            topPager.setAdapter(topPagerAdapter);
            ResourcePagerAdapter backgroundPagerAdapter = new ResourcePagerAdapter(this, wallpaperUrls, wallpaperResources, 2);
            backgroundPager.setAdapter(backgroundPagerAdapter);
            // Keep the background pager in step with the top pager
            topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int selectedPage=0;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    int pageWidth = backgroundPager.getWidth();
                    // Mirrors the top pager's scroll in pixels: with a 1080-pixel page, position 1
                    // and offset 0.5 give a scroll of 1620.
                    backgroundPager.scrollTo((int) ((float) pageWidth * position + (pageWidth * positionOffset)), 0);
                }
                @Override
                public void onPageSelected(int position) {
                    selectedPage=position;
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    // When scrolling settles, the background snaps to the page last recorded by
                    // onPageSelected, so it rests on a whole page rather than a partial offset.
                    if (state == ViewPager.SCROLL_STATE_IDLE) backgroundPager.setCurrentItem(selectedPage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to imageFile;
     * it returns false if opening, writing or closing throws, and leaves saved set to the same
     * value.
     */
    public boolean saveBitmap(Bitmap imageBitmap) {
        saved=true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(bytes.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            saved=false;
        }
        return saved;
    }

    /**
     * Appends the Drive file id to a direct-download link.
     */
    public String buildDownloadUrl(String resourceId) {
        return "https://drive.google.com/uc?export=download&id="+resourceId;
    }

    /**
     * Decodes a bundled drawable and saves it to imageFile on the calling thread, then shows a
     * toast with the result.
     */
    public void saveResourceImage(int imageId) {
        saved=true;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(),imageId);
            saved = saveBitmap(bitmap);
            Toast.makeText(getApplicationContext(), saved ? R.string.image_saved_success : R.string.image_save_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            saved=false;
            Toast.makeText(getApplicationContext(), R.string.image_save_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toasts must be shown on the UI thread, so background work posts them through runOnUiThread.
     */
    void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.linMain: {
                try {
                    if (view.getTag() != null)  Integer.parseInt(view.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void initViews() {
        topPager = findViewById(R.id.viewpagerTop);
        backgroundPager = findViewById(R.id.viewPagerbackground);
        // Turning off child clipping lets pages draw outside the pager's bounds, and three pages
        // on each side stay attached, so neighbours remain visible while CarouselPageTransformer
        // moves them.
        topPager.setClipChildren(false);
        topPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        topPager.setOffscreenPageLimit(3);
        topPager.setPageTransformer(false, new CarouselPageTransformer(this));

        menu = findViewById(R.id.menu_yellow);
        downloadButton = findViewById(R.id.fab_download);
        wallpaperButton = findViewById(R.id.fab_wallpaper);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Goes ahead at once only when the permission call returns true; otherwise
                    // onRequestPermissionsResult repeats saveCurrentWallpaper for request code 1
                    // once granted. The analytics event is logged either way.
                    if(PermissionUtils.requestStoragePermission(WallpapersActivity.this))
                    {
                        // The floating menu closes before the save starts.
                        menu.close(true);
                        saveCurrentWallpaper();
                    }

                    String contentText = "Download Wallpaper";
                    // mFirebaseAnalytics is set by trackScreen in onResume, which runs before any
                    // click can happen.
                    AnalyticsHelper.logAnalyticsEvent(mFirebaseAnalytics, contentText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.close(true);
                try {
                    int position = topPager.getCurrentItem();
                    // The first three wallpapers are bundled resources, the rest are downloaded
                    if (position > 2) new SetWallpaperFromUrlTask(buildDownloadUrl(wallpaperUrls[position])).execute();
                    else new SetWallpaperFromResourceTask(wallpaperResources[position]).execute();

                    String contentText = "Set Wallpaper";
                    AnalyticsHelper.logAnalyticsEvent(mFirebaseAnalytics, contentText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the current page's image to imageFile; the wallpaper is not changed here.
     * prepareImageFile runs first for every page, bundled ones included, so
     * wallpaperUrls needs entries at indices 0 to 2 as well.
     */
    void saveCurrentWallpaper() {
        int position = topPager.getCurrentItem();
        prepareImageFile(buildDownloadUrl(wallpaperUrls[position]));
        // For downloaded pages the file is written in DownloadImageTask.onPostExecute once the
        // bitmap arrives, while bundled ones are saved at once on this thread.
        if (position > 2) new DownloadImageTask(buildDownloadUrl(wallpaperUrls[position])).execute();
        else saveResourceImage(wallpaperResources[position]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the return animation pair as the activity finishes.
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        // Loaded before setupPagers, which passes this array to both adapters.
        wallpaperUrls = getResources().getStringArray(R.array.wallpapers);
        initViews();
        setupPagers();
        initRewardedVideo();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch(permsRequestCode){
            case 1:{
                // An empty result array counts as a denial and shows the write-permission message.
                if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) saveCurrentWallpaper();
                else Toast.makeText(this, R.string.permission_request_write, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen logs a content view and a Firebase
        // event.
        trackScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics dm = new DisplayMetrics();
        // Records the full display size on each focus change, and the wallpaper tasks read these
        // values.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public void trackScreen() {
        try {
            String action = "Wallpapers Activity";
            String label = "Wallpapers";
            String customLabel = "app page-15";
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent().putContentName(action).putContentType(label).putContentId(customLabel));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(mFirebaseAnalytics, "WallpaperActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a remote image with Glide, saves it to storage and sets it as the wallpaper, keeping a
     * progress dialog open meanwhile.
     */
    private class SetWallpaperFromUrlTask extends AsyncTask<Void, Void, Void> {
        String imageUrl;

        public SetWallpaperFromUrlTask(String imageUrl) {
            this.imageUrl=imageUrl;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(WallpapersActivity.this, "", "Please wait");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // get() blocks this worker thread until Glide delivers the bitmap or throws.
                bitmap=  Glide.with(WallpapersActivity.this).load(imageUrl).asBitmap().into(-1,-1).get();
            } catch (Exception e) {
                // On failure the bitmap is cleared, so onPostExecute takes the error branch.
                Log.e(logTag, e.getMessage());
                saved=false;
                bitmap=null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(bitmap!=null) {
                // The file is prepared from the same download URL, so its name matches the one the
                // download button uses for this page.
                prepareImageFile(imageUrl);
                saved = saveBitmap(bitmap);
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // The wallpaper is set even when saveBitmap returned false, and saved is
                    // cleared again only if setBitmap throws.
                    myWallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true));
                    Toast.makeText(getApplicationContext(), R.string.wallpaper_success, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    saved=false;
                    Toast.makeText(getApplicationContext(), R.string.wallpaper_error, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.wallpaper_error, Toast.LENGTH_SHORT).show();
                saved=false;
            }
            // Both branches reach this line, so the dialog closes on every outcome.
            if(progressDialog!=null && progressDialog.isShowing())  progressDialog.dismiss();
        }
    }


    /**
     * Sets a bundled drawable as the wallpaper entirely in doInBackground, without saving it to a
     * file.
     */
    private class SetWallpaperFromResourceTask extends AsyncTask<Void,Void,Void> {
        int resourceId;

        public SetWallpaperFromResourceTask(int resourceId) {
            this.resourceId=resourceId;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(WallpapersActivity.this, "", "Please wait");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(),resourceId);
                wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true));
                // This runs off the UI thread, so the toast goes through showToast.
                showToast(getString(R.string.wallpaper_success));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.wallpaper_error));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a remote image and saves it to imageFile, which saveCurrentWallpaper prepared
     * before starting the task; the wallpaper is not changed.
     */
    private class DownloadImageTask extends AsyncTask<Void,Void,Void> {
        String imageUrl;

        public DownloadImageTask(String imageUrl) {
            this.imageUrl=imageUrl;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(WallpapersActivity.this, "", "Please wait");
        }

        protected Void doInBackground(Void... urls) {
            try {
                bitmap =  Glide.with(WallpapersActivity.this).load(imageUrl).asBitmap().into(-1,-1).get();
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
                saved=false;
                bitmap=null;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Reads the shared bitmap field, which holds whatever the last finished load left
            // there.
            if(bitmap!=null) {
                saved = saveBitmap(bitmap);
                if(saved)
                    Toast.makeText(getApplicationContext(), R.string.image_saved_success, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getApplicationContext(), R.string.image_save_error, Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.image_save_error, Toast.LENGTH_SHORT).show();
                saved=false;
            }
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
