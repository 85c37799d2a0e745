/*
 * Builds shared pieces of the app's interface: a day or night flag, a darker shade of a colour, a
 * share dialog with editable promotional text, the navigation drawer and the visibility of a
 * floating action button. The drawer pulls the other pieces together. It calls isDaytime to pick
 * its header image and darkenColor to colour the status bar. Its share entry opens the dialog from
 * createShareDialog. Its click handler launches activities through the given context. That context
 * must be an AppCompatActivity, because the handler casts it to one.
 */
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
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

public class UiHelper {

    /**
     * Returns 1 for hours 8 through 18 on the device clock and 0 otherwise, so 18:59 gives 1 and
     * 19:00 gives 0.
     */
    public static int isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 8 && hour < 19) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Scales each of red, green and blue by fraction and truncates toward zero, keeping alpha as
     * it is. With 0.8, a red of 63 becomes 50 and a blue of 181 becomes 144.
     */
    public static int darkenColor(int color, double fraction) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = (int) (red * fraction);
        green = (int) (green * fraction);
        blue = (int) (blue * fraction);
        // The max with 0 keeps each channel from going negative when fraction is below zero.
        return Color.argb(alpha, Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0));
    }

    /**
     * Builds the dialog but does not show it; the caller decides when to call show.
     */
    public static AlertDialog createShareDialog(final Context context) {
        AlertDialog.Builder dlg = null;
        AlertDialog dialog;
        try {
            // The shared message is the first promotional string, then the app's package name, a
            // space and the second promotional string.
            final String text = context.getString(R.string.share_promo_text_1) +
                    context.getPackageName() +
                    " " + context.getString(R.string.share_promo_text_2);
            dlg = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.share_dialog, null);
            dlg.setView(contentView);
            final EditText shareEditText = contentView.findViewById(R.id.share_dialog_et_content);
            // The text goes into an editable field, so the user can change the message before
            // sharing it.
            shareEditText.setText(text);
            // With cancelling turned off, a back press or an outside tap leaves the dialog open;
            // only its buttons close it.
            dlg.setCancelable(false);
            dlg.setTitle(R.string.lib_share_dlg_tit);
            dlg.setMessage(R.string.lib_share_dlg_msg);
            dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The field is read when OK is pressed, so any edits the user made are what
                    // gets shared. The context is cast to Activity here, so it must be one.
                    AppUtils.shareText(((Activity) context), shareEditText.getText().toString());
                }
            });
            // A null listener means this button only dismisses the dialog.
            dlg.setNegativeButton(R.string.share_dlg_later, null);
            dialog = dlg.create();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = dlg.create();
        }
        return dialog;
    }

    /**
     * Both activity and context are used: activity feeds the drawer builders, while context
     * supplies resources and starts activities. The click handler casts context to Activity and
     * AppCompatActivity, so a plain Context would fail on the first click.
     */
    public static Drawer createNavigationDrawer(Activity activity, final Context context, Toolbar toolbar) {
        AppSettings settings = WhatsFlashApplication.getAppSettings();

        // The day or night header is chosen once, when the drawer is built, and does not change
        // while it stays open.
        int headerResId = UiHelper.isDaytime() == 1 ? R.drawable.header_day : R.drawable.header_night;
        com.mikepenz.materialdrawer.AccountHeader headerResult = new AccountHeaderBuilder().withActivity(activity)
                .withHeaderBackground(headerResId)
                .build();

        // The badge background and border both use the divider colour, and the badge text is gray.
        Integer dividerColor = context.getResources().getColor(R.color.divider);
        com.mikepenz.materialdrawer.holder.BadgeStyle badgeStyle = new com.mikepenz.materialdrawer.holder.BadgeStyle(dividerColor, dividerColor).withTextColor(Color.GRAY);

        // Each withIdentifier number below matches a case in the click handler's switch. Keep
        // the two in step when adding or renumbering items. 11 is not used.
        PrimaryDrawerItem drawerItemContacts = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.contacts)).withIcon(R.drawable.ic_contacts).withBadgeStyle(badgeStyle).withIdentifier(1)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemStatus = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.status)).withIcon(R.drawable.ic_status_black).withBadgeStyle(badgeStyle).withIdentifier(14)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemQuotes = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.quotes)).withIcon(R.drawable.ic_quote_black).withBadgeStyle(badgeStyle).withIdentifier(12)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemUpdateWhatsApp = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.update_whatsapp)).withIcon(R.drawable.ic_update_black).withBadgeStyle(badgeStyle).withIdentifier(3)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemChatSlangs = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.chat_slangs)).withIcon(R.drawable.ic_chat_black).withBadgeStyle(badgeStyle).withIdentifier(4)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemPreferences = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.preferences)).withIcon(R.drawable.ic_settings_black).withBadgeStyle(badgeStyle).withIdentifier(2)
                .withSelectable(false);

        PrimaryDrawerItem drawerItemWallpapers = new PrimaryDrawerItem()
                .withName(context.getResources().getString(R.string.wallpapers)).withIcon(R.drawable.ic_wallpaper_black).withBadgeStyle(badgeStyle).withIdentifier(13)
                .withSelectable(false);

        SecondaryDrawerItem drawerItemTutorial = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.tutorial)).withIcon(R.drawable.ic_tutorial).withBadgeStyle(badgeStyle).withIdentifier(5)
                .withSelectable(false);

        SecondaryDrawerItem drawerItemSettings = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.settings))
                .withIcon(R.drawable.ic_settings).withSelectable(false).withIdentifier(6);

        SecondaryDrawerItem drawerItemRateUs = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.rate_us))
                .withIcon(R.drawable.ic_rate_review_black)
                .withSelectable(false).withIdentifier(7);

        SecondaryDrawerItem drawerItemMoreApps = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.action_more_free_apps))
                .withIcon(R.drawable.ic_more_black).withSelectable(false).withIdentifier(8);

        SecondaryDrawerItem drawerItemShare = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.share))
                .withIcon(R.drawable.ic_share_black).withSelectable(false).withIdentifier(9);

        SecondaryDrawerItem drawerItemHelp = new SecondaryDrawerItem()
                .withName(context.getResources().getString(R.string.help))
                .withIcon(R.drawable.ic_help_black).withSelectable(false).withIdentifier(10);

        // The drawer is attached to the activity and its toolbar. The account header sits above
        // the items.
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(activity);
        drawerBuilder.withSliderBackgroundColor(Color.WHITE);
        drawerBuilder.withToolbar(toolbar);
        drawerBuilder.withAccountHeader(headerResult);
        // The status bar takes the theme colour at 80% brightness. For a theme colour with red 63,
        // green 81 and blue 181, the bar gets 50, 64 and 144.
        drawerBuilder.withStatusBarColor(UiHelper.darkenColor(settings.getThemeColor(), 0.8));
        // When the drawer is disabled, no items are added, so the built drawer holds only the
        // header and the click listener never fires.
        if(WhatsFlashApplication.isDrawerEnabled()) {
            drawerBuilder.addDrawerItems(drawerItemContacts, drawerItemStatus, drawerItemQuotes, drawerItemUpdateWhatsApp, drawerItemChatSlangs, drawerItemPreferences,
                    drawerItemWallpapers, new DividerDrawerItem(), drawerItemTutorial, drawerItemSettings, drawerItemRateUs, drawerItemMoreApps, drawerItemShare, drawerItemHelp);
        }
        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

            @Override
            public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                // Items are dispatched by identifier, not by position. The divider and any
                // identifier without a case fall through with no action.
                switch (drawerItem.getIdentifier()) {
                    case 1:
                        // The contacts screen opens only when the permission helper returns true;
                        // on false nothing is launched on this click.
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
                        // A market scheme link to this app's own listing. If no activity can
                        // handle it, the exception is swallowed and the click does nothing
                        // visible.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // The transition override below runs whether or not this start
                            // succeeded.
                            context.startActivity(goToMarket);
                        } catch (Exception e) {
                            //market not installed..
                        }
                        ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_left_to_right,
                                R.anim.anim_right_to_left);
                        break;
                    case 8:
                        // Opens a store search for the publisher's apps, and is handled the same
                        // way as the rating link.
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
                        try {
                            // A failure while building or showing the share dialog is printed and
                            // ignored, so the drawer click itself never throws from here.
                            AlertDialog shareDialog = UiHelper.createShareDialog(context);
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

                // Returning false tells the drawer library the click was not consumed, so it goes
                // on with its default handling and closes the drawer.
                return false;
            }
        });
        return drawerBuilder.build();
    }

    /**
     * Either way, the button's CoordinatorLayout parameters are changed as well as its visibility,
     * so the parent must be a CoordinatorLayout or the cast fails.
     */
    public static void setFabVisible(FloatingActionButton fab,Boolean visible){
        if(visible){
            CoordinatorLayout.LayoutParams param =
                    (CoordinatorLayout.LayoutParams)fab.getLayoutParams();
            // Restoring the default behaviour and anchoring to the app bar lets the
            // CoordinatorLayout position the button against the app bar again.
            param.setBehavior(new FloatingActionButton.Behavior());
            param.setAnchorId(R.id.app_bar);
            fab.setLayoutParams(param);
            fab.setVisibility(View.VISIBLE);
            fab.show(); // Show FAB
        }else{
            CoordinatorLayout.LayoutParams param =
                    (CoordinatorLayout.LayoutParams)fab.getLayoutParams();
            // Clearing the behaviour and anchor stops the CoordinatorLayout from moving the hidden
            // button or tying it to the app bar.
            param.setBehavior(null);
            param.setAnchorId(View.NO_ID);
            fab.setLayoutParams(param);
            fab.setVisibility(View.GONE);
            fab.hide(); // hides FAB
        }
    }
}
