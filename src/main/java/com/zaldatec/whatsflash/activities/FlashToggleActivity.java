/*
 * Blinks the camera torch a configured number of times, then finishes, but only when started with
 * the string extra "message" equal to "true"; without it nothing is scheduled and finish is never
 * called. FlashBlinkTask reads the count and delay from Prefs on the main thread, opens the camera
 * and toggles the torch in the background, and releases the camera and finishes in onPostExecute.
 * toggleTorch flips between turnOnTorch and turnOffTorch according to the torchOn flag.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.Prefs;

/** Activity that blinks the camera flash when started with the "message" extra set to "true" */

public class FlashToggleActivity extends Activity {
    Camera camera;
    Camera.Parameters cameraParams;
    String tag = "FlashToggleActivity";
    /**
     * onPreExecute replaces this with four times the stored flash count.
     */
    int toggleCount = AppUtils.flashCount;
    private boolean torchOn = false;

    public void turnOnTorch() {
        try {
            if (camera != null) {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                torchOn = true;

            }
            torchOn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffTorch() {
        try {
            if (camera != null) {
                cameraParams = camera.getParameters();
                // Writes parameters only when the torch is actually on; torchOn is cleared in
                // either case.
                if (cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                }
            }
            torchOn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call flips the torch once; doInBackground calls it on even loop indices.
     */
    public void toggleTorch() {
        if (!torchOn) {
            turnOnTorch();
        } else {
            turnOffTorch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "inside FlashToggleActivity");
        try {
            // hasExtra is checked first so that equals is not called on a missing extra.
            if (getIntent().hasExtra("message") && getIntent().getStringExtra("message").equals("true")) {
                new FlashBlinkTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FlashBlinkTask extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Each stored value falls back to the current static value when absent and is
                // written into AppUtils, where doInBackground reads flashDelay.
                AppUtils.flashCount = Prefs.getInt(FlashToggleActivity.this, "flash_count", AppUtils.flashCount);
                AppUtils.flashIntensity = Prefs.getInt(FlashToggleActivity.this, "flash_intensity", AppUtils.flashIntensity);
                AppUtils.flashDelay = Prefs.getInt(FlashToggleActivity.this, "flash_delay", AppUtils.flashDelay);
                // Times four because each blink takes two toggles, and each toggle is one even
                // index followed by one odd sleeping index. For example, flash_count 3 gives
                // toggleCount 12: six toggles (on, off three times), each followed by a sleep of
                // flashDelay ms.
                toggleCount = AppUtils.flashCount * 4;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(Void... params) {
            Log.d(tag, "inside doInBackground");
            // camera is null on a fresh activity, so the sequence below runs once for each task.
            if (camera == null) {
                try {
                    Log.d(tag, "inside opening camera");
                    Log.v(tag, "Flashing ");
                    camera = Camera.open();

                    camera.setPreviewDisplay(null);
                    camera.startPreview();
                    for (int i = 0; i < toggleCount; i++) {
                        if (i % 2 == 0) {
                            toggleTorch();
                        } else {
                            try {
                                Thread.sleep(AppUtils.flashDelay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Ensures the torch ends off before the camera is stopped and released for
                    // other users.
                    turnOffTorch();
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the camera is still stopped and released, so the exception does
                    // not leave it held.
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // Normally already null here; this releases the camera only if the background work
                // left it open, then finishes in every case.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                finish();
            } catch (Exception e) {
                finish();
                Log.d(tag, "inside onpost exception " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
