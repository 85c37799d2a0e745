package com.zaldatec.whatsflash.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.activities.UpdateWhatsAppActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    /**
     * Returns "0.0.0.0" on any failure, including no network or no matching line.
     */
    public static String fetchLatestVersion() {
        // Sentinel returned on any failure; VersionCheckTask checks for this exact string.
        String version = "0.0.0.0";
        try {
            URL url = new URL("http://www.whatsapp.com/android/");

            // Blocking network I/O: on the main thread Android throws
            // NetworkOnMainThreadException, which the catch turns into the sentinel, so call this
            // only from a background thread as the tasks do.
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();
            InputStream is = c.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            String id = "<p class=\"version\" align=\"center\">Version";
            // Every line containing the marker is appended without a separator; the split below
            // takes only the text after the first marker.
            while ((line = reader.readLine()) != null) {
                if (line.contains(id)) {
                    builder.append(line);
                }
            }
            is.close();
            // Example: a line ending "Version 2.12.5</p>" yields "2.12.5"; with no matching line,
            // index [1] throws and "0.0.0.0" is returned.
            version = ((builder.toString()).split(id)[1].split("<")[0]).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static class VersionCheckTask extends AsyncTask<Void, Void, String> {
        /**
         * The task keeps these views and the context until it finishes, and updates them on the UI
         * thread.
         */
        private TextView versionText;
        private TextView statusText;
        private FloatingActionButton fab;
        private ProgressWheel progressWheel;
        private Context context;
        private AppSettings settings;

        public VersionCheckTask(Context context,
                                TextView versionText,
                                TextView statusText,
                                FloatingActionButton fab,
                                ProgressWheel progressWheel) {
            this.versionText = versionText;
            this.statusText = statusText;
            this.fab = fab;
            this.progressWheel = progressWheel;
            this.context = context;
            // Settings are read once, when the task is built.
            settings = WhatsFlashApplication.getAppSettings();
        }

        protected String fetchVersion(Void... voids) {
            return fetchLatestVersion();
        }

        /**
         * Undoes onPreExecute by showing the version and hiding the wheel, then picks one of four
         * outcomes. The sentinel means no connection. WhatsApp not installed shows the button and
         * the remote version. Installed but older shows the button and the update message.
         * Otherwise the button is hidden.
         */
        protected void onVersionFetched(String version) {
            super.onPostExecute(version);
            versionText.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            if (!version.equals("0.0.0.0")) {
                versionText.setText(version);
                if (WhatsAppUtils.isWhatsAppInstalled(context)) {
                    String localVersion = WhatsAppUtils.getWhatsAppVersion(context);
                    if (WhatsAppUtils.isOlderVersion(localVersion, version)) {
                        UiHelper.setFabVisible(fab, true);
                        statusText.setText(String.format(context.getResources()
                                .getString(R.string.update_available), version));
                        // With beta enabled, the Play testing page opens straight away without
                        // user action; a failure to start it is printed and ignored.
                        if(settings.isBetaEnabled()) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.whatsapp"));
                                context.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        UiHelper.setFabVisible(fab, false);
                        statusText.setText(context.getResources().getString(R.string.update_not_available));
                    }
                } else {
                    UiHelper.setFabVisible(fab, true);
                    statusText.setText(String.format(context.getResources()
                            .getString(R.string.update_not_installed), version));
                }
            } else {
                versionText.setText(context.getResources().getString(R.string.whatsapp_not_available));
                statusText.setText(context.getResources().getString(R.string.update_not_connection));
            }
        }

        @Override
        protected void onPostExecute(String s) {
            onVersionFetched(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the button and the version text while the fetch runs, so the user sees only
            // the progress wheel.
            UiHelper.setFabVisible(fab, false);
            versionText.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchVersion(voids);
        }
    }

    public static class UpdateNotificationTask extends AsyncTask<Void, Void, String> {
        private Intent intent;
        private Context context;
        private AppSettings settings;

        /**
         * The given intent only receives title and message extras; the notification opens a
         * separate intent.
         */
        public UpdateNotificationTask(Context ctx, Intent i) {
            this.context = ctx;
            settings = WhatsFlashApplication.getAppSettings();
            intent = i;
        }

        protected String fetchVersion(Void... voids) {
            return fetchLatestVersion();
        }

        /**
         * Posts a notification only when WhatsApp is installed and the local version is older than
         * the fetched one; otherwise nothing happens.
         */
        protected void notifyIfUpdated(String version) {
            super.onPostExecute(version);

            if (WhatsAppUtils.isWhatsAppInstalled(context)) {
                String localVersion = WhatsAppUtils.getWhatsAppVersion(context);
                if (WhatsAppUtils.isOlderVersion(localVersion, version)) {
                    String notificationTitle = String.format(context.getResources().getString(R.string.notification), version);
                    String notificationMessage = String.format(context.getResources().getString(R.string.notification_description), context.getResources().getString(R.string.app_name));
                    intent.putExtra("title", notificationTitle);
                    intent.putExtra("message", notificationMessage);
                    Intent updateIntent = new Intent(context, UpdateWhatsAppActivity.class);
                    // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent with request
                    // code 0 before creating this one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(context);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(notificationMessage);
                    NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    // The second setStyle replaces the first, so the expanded notification shows
                    // the launcher picture rather than the long text.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setContentIntent(pendingIntent) // content intent
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationMessage)
                            .setStyle(style)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setShowWhen(true)
                            .setStyle(picStyle);
                    // If notification sound is selected, apply it
                    if (!settings.getNotificationSound().toString().equals("null")) {
                        builder.setSound(settings.getNotificationSound());
                    }
                    // The notification ID is fixed at 0, so a newer update notification replaces
                    // the previous one instead of stacking.
                    mNotifyManager.notify(0, builder.build());
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            notifyIfUpdated(s);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchVersion(voids);
        }
    }
}
