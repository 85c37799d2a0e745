package com.zaldatec.whatsflash.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mikepenz.materialdrawer.b_2;
import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d_2;
import com.mikepenz.materialdrawer.e.f;
import com.mikepenz.materialdrawer.e.i;
import com.mikepenz.materialdrawer.e.k;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.activities.ChatSlangsActivity;
import com.zaldatec.whatsflash.activities.ContactsActivity;
import com.zaldatec.whatsflash.activities.HelpActivity;
import com.zaldatec.whatsflash.activities.PreferencesActivity;
import com.zaldatec.whatsflash.activities.QuotesActivity;
import com.zaldatec.whatsflash.activities.SettingsActivity;
import com.zaldatec.whatsflash.activities.TutorialActivity;
import com.zaldatec.whatsflash.activities.UpdateWhatsAppActivity;
import com.zaldatec.whatsflash.activities.WallpapersActivity;
import com.zaldatec.whatsflash.activities.WhatsAppStatusActivity;

import java.util.Calendar;

/**
 * Static helpers for the drawer, dialogs and floating button; every method here reads and sets UI
 * state, so call them on the UI thread.
 */
public class UiHelper {

    /**
     * Returns 1 for local hours 8 through 18 and 0 otherwise, so 19:00 already counts as night. It
     * uses the device's default time zone and is checked only when called.
     */
    public static int isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int t = calendar.get(Calendar.HOUR_OF_DAY);
        if (t >= 8 && t < 19) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Scales each RGB channel by fraction and truncates; alpha is kept. For example, 0xFF3F51B5 at
     * 0.8 gives 0xFF324090 (63→50, 81→64, 181→144). Channels are clamped only at 0, so callers
     * keep fraction between 0 and 1.
     */
    public static int darkenColor(int color, double fraction) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = (int) ((double) red * fraction);
        green = (int) ((double) green * fraction);
        blue = (int) ((double) blue * fraction);
        return Color.argb(alpha, Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0));
    }

    /**
     * context must be an Activity, because the OK handler casts it to one when clicked.
     */
    public static c createShareDialog(final Context context) {
        c.a_2 dlg = null;
        c dialog;
        try {
            // Message is the first promo string, then the package name, a space, then the second
            // promo string.
            final String text = context.getString(R.string.share_promo_text_1) +
                    context.getPackageName() +
                    " " + context.getString(R.string.share_promo_text_2);
            dlg = new c.a_2(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.share_dialog, null);
            dlg.b(contentView);
            // The shared text is read back from this field on OK, so any edits the user makes
            // before confirming are what gets sent.
            final EditText shareEditText = (EditText) contentView.findViewById(R.id.share_dialog_et_content);
            shareEditText.setText(text);
            dlg.a(false);
            dlg.a(R.string.lib_share_dlg_tit);
            dlg.b(R.string.lib_share_dlg_msg);
            dlg.a(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppUtils.shareText(((Activity) context), shareEditText.getText().toString());
                }
            });
            dlg.b(R.string.share_dlg_later, null);
            dialog = dlg.b();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = dlg.b();
        }
        return dialog;
    }

    public static c_2 createNavigationDrawer(Activity activity, final Context context, Toolbar toolbar) {
        // Header artwork is picked once when the drawer is built. A drawer built at 18:59 keeps
        // the day header after 19:00.
        AppSettings settings = WhatsFlashApplication.getSettings();

        int headerResId = UiHelper.isDaytime() == 1 ? R.drawable.header_day : R.drawable.header_night;
        com.mikepenz.materialdrawer.a_2 headerResult = new b_2().a(activity)
                .a(headerResId)
                .a();

        Integer dividerColor = context.getResources().getColor(R.color.divider);
        com.mikepenz.materialdrawer.b.a_2 dividerDrawer = new com.mikepenz.materialdrawer.b.a_2(dividerColor, dividerColor).a(0xFF888888);

        // Each number passed to a(int) below matches a case in the click handler's switch. Keep
        // the two in step when adding or renumbering items. 11 is not used.
        i drawerItemContacts = (i) new i()
                .a(context.getResources().getString(R.string.contacts)).b(R.drawable.ic_contacts).a(dividerDrawer).a(1)
                .c(false);

        i drawerItemStatus = (i) new i()
                .a(context.getResources().getString(R.string.status)).b(R.drawable.ic_status_black).a(dividerDrawer).a(14)
                .c(false);

        i drawerItemQuotes = (i) new i()
                .a(context.getResources().getString(R.string.quotes)).b(R.drawable.ic_quote_black).a(dividerDrawer).a(12)
                .c(false);

        i drawerItemUpdateWhatsApp = (i) new i()
                .a(context.getResources().getString(R.string.update_whatsapp)).b(R.drawable.ic_update_black).a(dividerDrawer).a(3)
                .c(false);

        i drawerItemChatSlangs = (i) new i()
                .a(context.getResources().getString(R.string.chat_slangs)).b(R.drawable.ic_chat_black).a(dividerDrawer).a(4)
                .c(false);

        i drawerItemPreferences = (i) new i()
                .a(context.getResources().getString(R.string.preferences)).b(R.drawable.ic_settings_black).a(dividerDrawer).a(2)
                .c(false);

        i drawerItemWallpapers = (i) new i()
                .a(context.getResources().getString(R.string.wallpapers)).b(R.drawable.ic_wallpaper_black).a(dividerDrawer).a(13)
                .c(false);

        k drawerItemTutorial = (k) new k()
                .a(context.getResources().getString(R.string.tutorial)).b(R.drawable.ic_tutorial).a(dividerDrawer).a(5)
                .c(false);

        k drawerItemSettings = (k) new k()
                .a(context.getResources().getString(R.string.settings))
                .b(R.drawable.ic_settings).c(false).a(6);

        k drawerItemRateUs = (k) new k()
                .a(context.getResources().getString(R.string.rate_us))
                .b(R.drawable.ic_rate_review_black)
                .c(false).a(7);

        k drawerItemMoreApps = (k) new k()
                .a(context.getResources().getString(R.string.action_more_free_apps))
                .b(R.drawable.ic_more_black).c(false).a(8);

        k drawerItemShare = (k) new k()
                .a(context.getResources().getString(R.string.share))
                .b(R.drawable.ic_share_black).c(false).a(9);

        k drawerItemHelp = (k) new k()
                .a(context.getResources().getString(R.string.help))
                .b(R.drawable.ic_help_black).c(false).a(10);

        d_2 drawerBuilder = new d_2();
        drawerBuilder.a(activity);
        drawerBuilder.c(Color.WHITE);
        drawerBuilder.a(toolbar);
        drawerBuilder.a(headerResult);
        // Theme colour at 80% brightness, for example 0xFF3F51B5 becomes 0xFF324090.
        drawerBuilder.b(UiHelper.darkenColor(settings.getThemeColor(), 0.8));
        // When the flag is off, no items are added, but the header, toolbar and click handler are
        // still attached.
        if(WhatsFlashApplication.isDrawerEnabled()) {
            drawerBuilder.a((com.mikepenz.materialdrawer.e.a.a_2)drawerItemContacts, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemStatus, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemQuotes, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemUpdateWhatsApp, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemChatSlangs, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemPreferences,
                    (com.mikepenz.materialdrawer.e.a.a_2)drawerItemWallpapers, new f(), (com.mikepenz.materialdrawer.e.a.a_2)drawerItemTutorial, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemSettings, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemRateUs, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemMoreApps, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemShare, (com.mikepenz.materialdrawer.e.a.a_2)drawerItemHelp);
        }
        drawerBuilder.a(new c_2.a_2() {

            @Override
            public boolean a(View view, int position, com.mikepenz.materialdrawer.e.a.a_2 drawerItem) {
                // The casts below require context to be an AppCompatActivity. Identifiers with no
                // case fall through and do nothing.
                switch (drawerItem.a()) {
                    case 1:
                        // ContactsActivity is opened only when the permission check returns true.
                        if (PermissionUtils.requestContactsPermission((Activity) context)) {
                            context.startActivity(new Intent(context, ContactsActivity.class));
                            ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                    R.anim.anim_right_to_left);
                        }
                        break;
                    case 2:
                        context.startActivity(new Intent(context, PreferencesActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 3:
                        context.startActivity(new Intent(context, UpdateWhatsAppActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 4:
                        context.startActivity(new Intent(context, ChatSlangsActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 5:
                        context.startActivity(new Intent(context, TutorialActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 6:
                        context.startActivity(new Intent(context, SettingsActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 7:
                        // startActivity throws when no app handles market: links. The exception is
                        // swallowed, so the click does nothing, but the transition is still
                        // applied.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(goToMarket);
                        } catch (Exception e) {
                            //market not installed..
                        }
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 8:
                        Uri publisherUri = Uri.parse("market://search?q=pub:Sample Studio");
                        Intent goToPublisherApps = new Intent(Intent.ACTION_VIEW, publisherUri);
                        try {
                            context.startActivity(goToPublisherApps);
                        } catch (Exception e) {
                            //market not installed..
                        }
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 9:
                        // Failures while building or showing the share dialog are logged and never
                        // reach the drawer.
                        try {
                            c shareDialog = UiHelper.createShareDialog(context);
                            if (shareDialog != null) {
                                shareDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10:
                        context.startActivity(new Intent(context, HelpActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 12:
                        context.startActivity(new Intent(context, QuotesActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 13:
                        context.startActivity(new Intent(context, WallpapersActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 14:
                        context.startActivity(new Intent(context, WhatsAppStatusActivity.class));
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;

                }

                return false;
            }
        });
        return drawerBuilder.b();
    }

    /**
     * visible is unboxed, so a null value throws. The fab's layout params must be
     * CoordinatorLayout params, or the cast fails.
     */
    public static void setFabVisible(FloatingActionButton fab,Boolean visible){
        if(visible){
            CoordinatorLayout.c param =
                    (CoordinatorLayout.c)fab.getLayoutParams();
            param.a(new FloatingActionButton.Behavior());
            // The hide branch undoes both of these settings.
            param.a(R.id.app_bar);
            // Reassigning the params makes the changes to the behaviour and anchor take effect.
            fab.setLayoutParams(param);
            fab.setVisibility(View.VISIBLE);
            fab.a(); // Show FAB
        }else{
            CoordinatorLayout.c param =
                    (CoordinatorLayout.c)fab.getLayoutParams();
            param.a(null);
            // -1 is View.NO_ID, replacing the R.id.app_bar value set in the visible branch.
            param.a(-1);
            fab.setLayoutParams(param);
            fab.setVisibility(View.GONE);
            fab.b(); // hides FAB
        }
    }
}
