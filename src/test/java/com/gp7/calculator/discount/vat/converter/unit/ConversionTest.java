/*
 * Drives the converter screen under Robolectric through the Screen helpers and checks what its
 * pages display. One table-driven test walks the fifteen pages: for each row it selects the page,
 * picks the lower unit, types the value into the upper display, then picks the upper unit and
 * reads the lower display. Other tests leave a pending value in the shared preferences before
 * start or before a pause and resume, switch the number notation, feed long input to shrink text,
 * and start the screen under each stored theme. Every test builds its own activity with start(),
 * so no state carries over between them.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import static com.gp7.calculator.discount.vat.converter.unit.Screen.down;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.handOn;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.page;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.pick;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.start;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fifteen pages' conversions, the notations and the pending value from the calculator. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    /** Page, index of the upper and of the lower unit in its dialog, value, the converted value. */
    private static final Object[][] CONVERSIONS = {
        {0, 10, 0, "1", "1.609344"},          // mi to km
        {1, 10, 3, "1", "4,046.8564224"},     // ac to m²
        {2, 11, 5, "1", "3.78541178"},        // gal (us) to l
        {3, 10, 2, "1", "453.59237"},         // lb to g
        {4, 3, 4, "1", "1,000"},              // g/cm³ to kg/m³
        {5, 0, 2, "100", "212"},              // °C to °F
        {6, 3, 0, "1", "745.69987158"},       // hp to W
        {7, 0, 1, "1", "101,325"},            // atm to Pa
        {8, 3, 0, "1", "9.80665"},            // kgf to N
        {9, 4, 0, "1", "3,600,000"},          // kWh to J
        {10, 1, 0, "36", "10"},               // km/h to m/s
        {11, 6, 4, "12", "365"},              // months to days
        {12, 5, 0, "1", "360"},               // rev to °
        {13, 6, 1, "1", "1,024"},             // KiB to B
        {14, 0, 2, "10", "23.52145833"},      // l/100 km to mpg (us)
        {14, 3, 0, "10", "28.24809363"},      // mpg (uk) to l/100 km
    };

    /**
     * The order of steps matters: the lower unit is set first and the value typed before the upper
     * pick, so the reading checked is the one that follows picking the upper unit. Expected
     * strings use comma grouping, as in 3,600,000 for one kWh. Page 14 appears twice, once for
     * each direction of the fuel units.
     */
    @Test
    public void everyPageConvertsThroughItsUnitDialogs() {
        Convertitore activity = start().get();
        for (Object[] row : CONVERSIONS) {
            // page() selects the tab and idles the main looper before returning the fragment's
            // view, so the page is laid out before its buttons are clicked.
            View page = page(activity, (int) row[0]);
            pick(page, R.id.spinnerDown, (int) row[2]);
            up(page).setText((String) row[3]);
            pick(page, R.id.spinnerUp, (int) row[1]);
            assertEquals("page " + row[0], row[4], down(page).getText().toString());
        }
    }

    @Test
    public void pendingValueLandsConvertedOnTheSelectedPageOnce() {
        // The value and its "si" flag are stored before start, so the screen finds them while it
        // starts. 1.5E3 shows as 1,500 above, and with page 0's starting units the lower display
        // reads 1.5.
        handOn("1.5E3");
        ActivityController<Convertitore> controller = start();
        View page = page(controller.get(), 0);
        assertEquals("1,500", up(page).getText().toString());
        assertEquals("1.5", down(page).getText().toString());

        // Once the pending value has been consumed, a pause and resume must not apply it again, so
        // the typed 7 survives.
        up(page).setText("7");
        controller.pause().resume();
        assertEquals("7", up(page).getText().toString());
    }

    @Test
    public void pendingValueReachesTheEnergyPageInItsTab() {
        // Here the value is handed on after the screen has started, so only the resume can pick it
        // up. With units 4 above and 3 below on page 9, the value 2 reads 2,000 below, on the page
        // left selected rather than page 0.
        ActivityController<Convertitore> controller = start();
        View page = page(controller.get(), 9);
        pick(page, R.id.spinnerUp, 4);
        pick(page, R.id.spinnerDown, 3);
        handOn("2");
        controller.pause().resume();
        assertEquals("2,000", down(page).getText().toString());
    }

    @Test
    public void anEmptyPendingValueConvertsToNothing() {
        // Only the flag is set, with no value stored, and both displays stay empty rather than
        // showing a number.
        Screen.store(R.string.calcolovolanteEseguito, "si");
        View page = page(start().get(), 0);
        assertEquals("", up(page).getText().toString());
        assertEquals("", down(page).getText().toString());
    }

    @Test
    public void italianNotationShowsAndConvertsAgainWithoutLoss() {
        // Italian notation swaps the separators: the pending 1234.5 shows with a dot grouping
        // thousands and a comma for the decimal point.
        Screen.store(R.string.notazione_scelta, "Italiana");
        handOn("1234.5");
        View page = page(start().get(), 0);
        assertEquals("1.234,5", up(page).getText().toString());
        assertEquals("1,2345", down(page).getText().toString());

        // Choosing another lower unit converts again from the displayed Italian text. 123.450 is a
        // hundred times 1234.5, so the text was read back without losing the grouping or the
        // decimals.
        pick(page, R.id.spinnerDown, 5);
        assertEquals("1.234,5", up(page).getText().toString());
        assertEquals("123.450", down(page).getText().toString());
    }

    @Test
    public void equalUnitsCopyAndAnEmptyDisplayStaysEmpty() {
        View page = page(start().get(), 1);
        // Picking a unit while the upper display is empty leaves both displays empty.
        pick(page, R.id.spinnerUp, 1);
        assertEquals("", up(page).getText().toString());
        assertEquals("", down(page).getText().toString());

        // With both units at index 1, the typed 2.5 is copied as it stands.
        pick(page, R.id.spinnerDown, 1);
        up(page).setText("2.5");
        pick(page, R.id.spinnerUp, 1);
        assertEquals("2.5", down(page).getText().toString());
    }

    @Test
    public void longTextShrinksInTheDisplaysAndButtonsAndShortTextGetsItsSizeBack() {
        View page = page(start().get(), 4);
        // An 18-digit value converted to unit 9 is long enough to shrink the text. full is
        // DISPLAY_SIZE in sp turned into pixels through scaledDensity.
        up(page).setText("123456789012345678");
        pick(page, R.id.spinnerUp, 9);
        float full = UnitConverter.DISPLAY_SIZE * page.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(up(page).getTextSize() < full);
        // The upper unit button shrinks as well, measured against the lower button.
        assertTrue(((Button) page.findViewById(R.id.spinnerUp)).getTextSize()
                < ((Button) page.findViewById(R.id.spinnerDown)).getTextSize());

        // A one-digit value in unit 0 brings the display back to full size, within 0.01 px, and
        // the two buttons back to equal sizes.
        up(page).setText("1");
        pick(page, R.id.spinnerUp, 0);
        assertEquals(full, up(page).getTextSize(), 0.01);
        assertEquals(((Button) page.findViewById(R.id.spinnerDown)).getTextSize(),
                ((Button) page.findViewById(R.id.spinnerUp)).getTextSize(), 0.01);
    }

    @Test
    public void everyThemeInflatesItsLayoutOnEveryPage() {
        String[] themes = {"neon", "classic", "minimal", "elegant", "light"};
        // Colours pair with the themes by index, as each page root's ColorDrawable background is
        // expected to show.
        int[] backgrounds = {0xFF121212, 0xFFECEFF1, 0xFFFAFAFA, 0xFF2C1E3D, 0xFFFFFFFF};
        for (int t = 0; t < themes.length; t++) {
            Screen.store(R.string.thema_memorizzato, themes[t]);
            Convertitore activity = start().get();
            for (int position = 0; position < 15; position++) {
                // getItem is read without selecting the tab, so each of the fifteen pages must
                // already have its view after start.
                View page = activity.tabsAdapter.getItem(position).getView();
                assertEquals(themes[t] + " page " + position, backgrounds[t],
                        ((ColorDrawable) page.getBackground()).getColor());
            }
        }
    }
}
