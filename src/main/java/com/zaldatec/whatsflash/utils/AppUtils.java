/*
 * Gathers unrelated app helpers: shared flash settings held in mutable static fields, a bounded
 * random number, a share chooser that builds a tailored intent for each installed text-sharing
 * app, a Wi-Fi or mobile connectivity test, and interstitial ad loading and showing. The static
 * methods keep no state. The two ad methods are instance methods and work as a pair, since
 * showInterstitial can only show an ad that createInterstitial has finished loading.
 */
package com.zaldatec.whatsflash.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.text.Html;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppUtils {
    /**
     * Process-wide values that any part of the app can read and write; they return to these
     * defaults each time the process starts.
     */
    public static int flashCount = 2;
    public static int flashIntensity = 2;
    public static int flashDelay = 300;
    public static int batteryThreshold = 0;

    /**
     * The lower bound is inclusive and the upper exclusive: randomInt(1, 5) yields 1 to 4. maximum
     * must be greater than minimum, because Random.nextInt throws IllegalArgumentException for a
     * bound of zero or less.
     */
    public static int randomInt(int minimum, int maximum) {
        return new Random().nextInt(maximum - minimum) + minimum;
    }

    /**
     * Builds a chooser around a generic HTML-text share intent and adds one labeled intent for
     * each app that handles plain-text ACTION_SEND, so each app gets the text form it handles; any
     * failure is printed and no chooser appears.
     */
    public static void shareText(Activity activity, String message) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Flash for WhatsApp");
            intent.setType("text/plain");

            PackageManager pm = activity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            Intent chooser = Intent.createChooser(intent, "Share using");

            // Resolved against a bare text/plain intent, so every app that accepts shared text is
            // listed regardless of the extras on the base intent.
            final List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                ResolveInfo current = list.get(i);
                String packageName = current.activityInfo.packageName;

                // An email app is not added as a labeled entry; the base intent is pointed at its
                // package instead.
                if (packageName.contains("android.email")) {
                    String name = current.activityInfo.name;
                    intent.setPackage(packageName);

                } else if (packageName.contains("twitter") || packageName.contains("facebook")
                        || packageName.contains("mms") || packageName.contains("android.gm")
                        || packageName.contains("whatsapp")) {
                    Intent target = new Intent();
                    target.setComponent(new ComponentName(packageName, current.activityInfo.name));
                    target.setAction(Intent.ACTION_SEND);
                    target.setType("text/plain");

                    // Package names are tested by substring. Twitter, Facebook, MMS and WhatsApp
                    // receive the raw message string, while a package containing android.gm gets
                    // rendered HTML, a subject and the message/rfc822 type.
                    if (packageName.contains("twitter")) {
                        target.putExtra(Intent.EXTRA_TEXT, message);
                    } else if (packageName.contains("facebook")) {
                        String name1 = current.activityInfo.name;
                        target.putExtra(Intent.EXTRA_TEXT, message);
                    } else if (packageName.contains("mms")) {
                        String name1 = current.activityInfo.name;
                        target.putExtra(Intent.EXTRA_TEXT, message);
                    } else if (packageName.contains("android.gm")) {
                        String name1 = current.activityInfo.name;
                        target.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                        target.putExtra(Intent.EXTRA_SUBJECT, "Flash for WhatsApp");
                        target.setType("message/rfc822");
                    } else if (packageName.contains("whatsapp")) {
                        String name1 = current.activityInfo.name;
                        target.putExtra(Intent.EXTRA_TEXT, message);
                    } else {
                        String name1 = current.activityInfo.name;
                        target.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                        target.putExtra(Intent.EXTRA_SUBJECT, "Flash for WhatsApp");
                    }

                    intentList.add(new LabeledIntent(target, packageName,
                            current.loadLabel(pm), current.icon));

                } else {
                    // Any other app gets rendered HTML text plus the fixed subject.
                    Intent target = new Intent();
                    String name = current.activityInfo.name;
                    target.setComponent(new ComponentName(packageName, current.activityInfo.name));
                    target.setAction(Intent.ACTION_SEND);
                    target.setType("text/plain");
                    target.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                    target.putExtra(Intent.EXTRA_SUBJECT, "Flash for WhatsApp");
                    target.setType("text/plain");

                    intentList.add(new LabeledIntent(target, packageName,
                            current.loadLabel(pm), current.icon));
                }

            }

            // The array is sized to the list, so toArray fills and returns this same array;
            // EXTRA_INITIAL_INTENTS makes the labeled entries appear in the chooser alongside its
            // own matches.
            Parcelable[] extraIntents = new LabeledIntent[intentList.size()];
            extraIntents = intentList.toArray((LabeledIntent[]) extraIntents);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            activity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile and is connected or connecting;
     * other network types, no active network or any exception give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                connected = ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                        && activeNetwork.isConnectedOrConnecting())
                        || (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE
                        && activeNetwork.isConnectedOrConnecting()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * The interstitialAd argument is replaced by a new instance, so callers must keep the returned
     * ad. Loading starts immediately and completes asynchronously.
     */
    public InterstitialAd createInterstitial(Activity context,
                                             InterstitialAd interstitialAd,
                                             String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });
        return interstitialAd;
    }

    /**
     * Shows the ad only once it has finished loading; before that the call does nothing, and
     * exceptions are printed.
     */
    public void showInterstitial(InterstitialAd interstitialAd) {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
