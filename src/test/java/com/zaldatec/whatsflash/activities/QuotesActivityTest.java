/*
 * Tests the quotes screen in Robolectric. Each category card opens the detail screen, which is
 * built from the started intent and checked for its label, its item count and its rows against the
 * string array for that category. Row actions on the last category's first row must copy the text,
 * share it through a chooser, and send it to the WhatsApp package.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

    /** Each card opens its category's quotes under its label; the header row's copy, share and WhatsApp. */
    @Test
    public void cardsOpenCategoryQuotesWithActions() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a package named com.whatsapp with the shadow package manager so the row's
        // WhatsApp button finds it installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Activity quotes = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        // Each case gives the card to click, the string array of its quotes and the label the
        // detail screen must show.
        int[][] cases = {{R.id.card_view, R.array.motivational_quotes, R.string.motivation},
                {R.id.card_view1, R.array.cool_quotes, R.string.title_cool_status}};
        // After the loop this holds the last category's list, which the row actions below use.
        RecyclerView list = null;
        for (int[] c : cases) {
            quotes.findViewById(c[0]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(QuotesDetailActivity.class.getName(), opened.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(QuotesDetailActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(c[2]), ((TextView) detail.findViewById(R.id.logo_white)).getText().toString());
            List<String> expected = Arrays.asList(app.getResources().getStringArray(c[1]));
            list = (RecyclerView) detail.findViewById(R.id.recyclerView);
            assertEquals(expected.size(), list.getAdapter().getItemCount());
            // Row 1 must equal array item 1 exactly, while row 0 need only be one of the array's
            // quotes.
            assertEquals(expected.get(1), text(list, 1, R.id.tv_title));
            assertTrue(expected.contains(text(list, 0, R.id.tv_title)));
        }

        String header = text(list, 0, R.id.tv_title);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(header, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser, and the intent it wraps under EXTRA_INTENT carries the quote.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(header, shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        row.findViewById(R.id.iv_whatsapp).performClick();
        // The WhatsApp action targets that package directly and puts the quote in EXTRA_TEXT.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(header, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads a text view inside a laid-out row. A position that is not laid out has no view holder
     * and throws here.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
