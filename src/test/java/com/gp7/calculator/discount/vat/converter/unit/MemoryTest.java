/*
 * Exercises the drawer that lists calculations saved by the calculator part of the app, using the
 * same database class the screen reads. Before each test three rows are inserted, the second
 * pinned with "Y", so a freshly started screen shows three rows in insertion order. The row, pin
 * and button helpers walk the view tree each row is built from: the pin check box inside the first
 * child, the calculation and result texts in the second and third, and the three buttons in the
 * fourth. storedPin reads the PINNED column back by the id each row keeps in its tag, and returns
 * null once the row is gone.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import static com.gp7.calculator.discount.vat.converter.unit.Screen.down;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.idle;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.page;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.start;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer of saved calculations: its rows and their six actions. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    /**
     * Kept for the whole test, so rows can be inserted before start and checked after the screen
     * changes them.
     */
    private SQLiteDatabase db;

    /** The calculator part of the app has saved three calculations; the second is pinned. */
    @Before
    public void saveCalculations() {
        // The rows go in before any test starts the screen, so it reads all three when it fills
        // the drawer.
        db = new ConversionResult(Screen.context()).getWritableDatabase();
        Start.save(db, "12×3+4", "40", "N");
        Start.save(db, "2^10", "1024", "Y");
        Start.save(db, "100÷8", "12.5", "N");
    }

    private static LinearLayout row(Convertitore activity, int index) {
        // Rows are the direct children of memoria in database order, so index 1 is the pinned 2^10
        // row.
        return (LinearLayout) activity.memoria.getChildAt(index);
    }

    private static CheckBox pin(LinearLayout row) {
        // The pin check box is the second child of the row's first child layout.
        return (CheckBox) ((LinearLayout) row.getChildAt(0)).getChildAt(1);
    }

    /** One of the row's buttons: 0 recall, 1 share, 2 delete. */
    private static View button(LinearLayout row, int index) {
        // The fourth child of the row is the layout that holds its buttons.
        return ((LinearLayout) row.getChildAt(3)).getChildAt(index);
    }

    private String storedPin(long id) {
        // The id is passed as a bound argument, and try-with-resources closes the cursor even when
        // the assertion fails.
        try (Cursor cursor = db.rawQuery("SELECT " + ConversionResult.PINNED + " FROM " + ConversionResult.TABLE
                + " WHERE " + ConversionResult.ID + " = ?", new String[] {String.valueOf(id)})) {
            // A null result means no row has this id, which the delete tests use as proof of
            // removal.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void theRowsShowTheSavedCalculations() {
        Convertitore activity = start().get();
        // All three saved rows are listed, with the pin box mirroring the stored Y or N.
        assertEquals(3, activity.memoria.getChildCount());
        LinearLayout row = row(activity, 1);
        assertEquals("2^10", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("1024", ((TextView) row.getChildAt(2)).getText().toString());
        assertTrue(pin(row).isChecked());
        assertFalse(pin(row(activity, 0)).isChecked());
    }

    @Test
    public void recallPutsTheResultConvertedOnTheSelectedPageAndClosesTheDrawer() {
        Convertitore activity = start().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        View page = page(activity, 0);
        button(row(activity, 0), 0).performClick();
        // A frame drawn after the slide's time settles the drawer where it slid to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand because no frame is drawn here; the idle that follows
        // runs any work posted to the main looper.
        drawer.computeScroll();
        idle();
        assertEquals("40", up(page).getText().toString());
        // The recalled 40 reads 0.04 below with page 0's starting units, matching 1,500 reading
        // 1.5 in the pending-value test.
        assertEquals("0.04", down(page).getText().toString());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void recallOfAResultThatIsNoNumberSaysErrorAndKeepsThePage() {
        // A fourth row whose result is no number; it ends up at index 3.
        Start.save(db, "1÷0", "Errore", "N");
        Convertitore activity = start().get();
        View page = page(activity, 0);
        button(row(activity, 3), 0).performClick();
        // The toast says error and the lower display stays empty.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertEquals("", down(page).getText().toString());
    }

    @Test
    public void pinFollowsTheCheckBoxIntoTheDatabase() {
        Convertitore activity = start().get();
        LinearLayout row = row(activity, 0);
        // Each click writes Y or N to the table at once, and a checked box takes the checked pin
        // drawable as its background.
        pin(row).performClick();
        assertEquals("Y", storedPin((long) row.getTag()));
        assertEquals(R.drawable.ic_pin_test_ck, shadowOf(pin(row).getBackground()).getCreatedFromResId());
        pin(row).performClick();
        assertEquals("N", storedPin((long) row.getTag()));
    }

    @Test
    public void deleteRefusesAPinnedRowAndRemovesAnUnpinnedOne() {
        Convertitore activity = start().get();
        LinearLayout pinned = row(activity, 1);
        // Delete on the pinned row only shows the calcoloprotetto toast; the view and its Y both
        // stay.
        button(pinned, 2).performClick();
        assertEquals(Screen.context().getString(R.string.calcoloprotetto), ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.memoria.getChildCount());
        assertEquals("Y", storedPin((long) pinned.getTag()));

        LinearLayout unpinned = row(activity, 0);
        button(unpinned, 2).performClick();
        assertEquals(2, activity.memoria.getChildCount());
        // Deleting an unpinned row removes the database row as well as the view.
        assertNull(storedPin((long) unpinned.getTag()));
    }

    @Test
    public void deleteAllKeepsThePinnedRowAfterYesAndEverythingAfterNo() {
        Convertitore activity = start().get();
        // A null view is passed in place of a clicked button, and the confirmation dialog still
        // opens.
        activity.deleteallCONV(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Answering no leaves all three rows.
        assertEquals(3, activity.memoria.getChildCount());

        activity.deleteallCONV(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After yes only the pinned row is left, in the list and in the table, where COUNT(*) is
        // 1.
        assertEquals(1, activity.memoria.getChildCount());
        assertEquals("Y", storedPin((long) row(activity, 0).getTag()));
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + ConversionResult.TABLE, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void filterHidesTheUnpinnedRowsAndShowAllBringsThemBack() {
        Convertitore activity = start().get();
        // Filtering hides unpinned rows with GONE rather than removing them and shows the
        // mostraTutti button; no toast appears while a row is pinned.
        activity.filterMemoryCONV(null);
        assertEquals(View.GONE, row(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).getVisibility());
        assertEquals(View.VISIBLE, activity.mostraTutti.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // mostraTutti shows every row again and hides itself.
        activity.mostraTutti.performClick();
        assertEquals(View.VISIBLE, row(activity, 0).getVisibility());
        assertEquals(View.GONE, activity.mostraTutti.getVisibility());

        // With the filter undone, a list with nothing pinned says so.
        pin(row(activity, 1)).performClick();
        // Unpinning row 1 leaves nothing pinned, so filtering shows the nocalcoliprotetti toast.
        activity.filterMemoryCONV(null);
        assertEquals(Screen.context().getString(R.string.nocalcoliprotetti), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDrawsTheRowToAPngAndOffersIt() {
        // Vibration is stored as on, so sharing is expected to vibrate for 20 ms.
        Screen.store(R.string.vibrazione_memorizzata, "si");
        Convertitore activity = start().get();
        button(row(activity, 0), 1).performClick();
        assertEquals(20, shadowOf(activity.vibrator).getMilliseconds());
        // The row is drawn into logicchip.png in the external cache directory, and a nonzero
        // length shows the PNG was written.
        File png = new File(activity.getExternalCacheDir(), "logicchip.png");
        assertTrue(png.length() > 0);
        // The share goes through a chooser wrapping an ACTION_SEND of type image/png whose stream
        // is the file's Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // After being drawn and shared, the row still has its four children.
        assertEquals(4, row(activity, 0).getChildCount());
    }
}
