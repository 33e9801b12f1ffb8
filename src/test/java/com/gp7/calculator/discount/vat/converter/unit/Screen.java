package com.gp7.calculator.discount.vat.converter.unit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do to the converter as a user and as the rest of the app would. */
final class Screen {

    private Screen() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences the converter, its pages and the calculator share. */
    static SharedPreferences preferences() {
        // The same private file holds the converter's and the calculator's keys.
        return context().getSharedPreferences(context().getString(R.string.pref_file), Context.MODE_PRIVATE);
    }

    static void store(int key, String value) {
        // commit writes at once, so a screen started next reads the value.
        preferences().edit().putString(context().getString(key), value).commit();
    }

    /** Leaves a pending value for the converter, as the calculator does. */
    static void handOn(String value) {
        store(R.string.calcolovolante, value);
        // Both keys are written: the value and the "si" flag that marks it pending.
        store(R.string.calcolovolanteEseguito, "si");
    }

    static ActivityController<Convertitore> start() {
        ActivityController<Convertitore> controller = Robolectric.buildActivity(Convertitore.class).setup();
        // setup runs the screen up to resume; idle runs the work it posted to the main looper.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the page at this tab and gives its view. */
    static View page(Convertitore activity, int position) {
        // Selecting the tab brings its page into view; idle lets that finish before its view is
        // read.
        activity.tabLayout.getTabAt(position).select();
        idle();
        return activity.tabsAdapter.getItem(position).getView();
    }

    static TextView up(View page) {
        return page.findViewById(R.id.updisplayconv);
    }

    static TextView down(View page) {
        return page.findViewById(R.id.downdisplayconv);
    }

    /** Opens the unit dialog of the page's upper or lower button and picks the unit at index. */
    static void pick(View page, int button, int index) {
        ((Button) page.findViewById(button)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked with no view, and with its index as both position and id.
        dialog.getListView().performItemClick(null, index, index);
        idle();
    }
}
