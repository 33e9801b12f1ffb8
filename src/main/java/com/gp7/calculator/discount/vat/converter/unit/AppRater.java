package com.gp7.calculator.discount.vat.converter.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;

/**
 * The menu's star item: it asks the user to rate the app on its store page until they have.
 */
public class AppRater {

    static final String PREFERENCES = "apprater";
    static final String RATED = "rated";

    /** The star item shows until the user has rated the app. */
    public static void initStarItem(Activity activity, MenuItem starItem) {
        // Nothing stored yet reads as false, so the star shows on a first run.
        starItem.setVisible(!activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(RATED, false));
    }

    /** Records through the editor of the "apprater" preferences that the user has rated, and opens the store page. */
    public static void onStarSelected(Activity activity, SharedPreferences.Editor editor, MenuItem starItem, String theme) {
        // The flag is stored before the store page opens, so the star stays hidden from the next
        // initStarItem on, whether or not the user finishes rating.
        editor.putBoolean(RATED, true).apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
