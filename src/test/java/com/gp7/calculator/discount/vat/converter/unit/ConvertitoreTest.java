/*
 * Checks the converter's own screen under Robolectric: its fifteen tabs and the stored tab
 * position, the options menu's theme, navigation, settings, exit and rating items, settings
 * applied on resume, and the two-press back key. The menu helper builds the menu the way the
 * action bar would, by passing a PopupMenu's menu to onCreateOptionsMenu, and tests then call
 * onOptionsItemSelected with items from it. Started screens are read from the shadow's next
 * started intent, and stored values from the same shared preferences file the screen writes.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import static com.gp7.calculator.discount.vat.converter.unit.Screen.idle;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.preferences;
import static com.gp7.calculator.discount.vat.converter.unit.Screen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The converter screen: its tabs, menu, themes, settings and back key. */
@RunWith(RobolectricTestRunner.class)
public class ConvertitoreTest {

    /**
     * Expected tab labels in setup order; the array's length also gives the expected tab count.
     */
    private static final String[] TITLES = {"Length", "Area", "Volume", "Mass", "Density", "Temperature",
        "Power", "Pressure", "Force", "Energy", "Speed", "Time", "Angle", "Data", "Fuel economy"};

    /** The action-bar menu, as the screen builds it. */
    private static Menu menu(Convertitore activity) {
        // The PopupMenu, anchored on the tab layout, only lends a menu to fill; it is never shown.
        Menu menu = new PopupMenu(activity, activity.tabLayout).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startsWithFifteenTabsInSetupOrder() {
        TabLayout tabs = start().get().findViewById(R.id.tabs);
        assertEquals(TITLES.length, tabs.getTabCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText());
        }
    }

    @Test
    public void theStoredTabIsSelectedAndTheSelectedOneStoredOnDestroy() {
        // The position is stored as an int under the TabPosition key and committed before start,
        // so the screen finds it when it starts.
        preferences().edit().putInt(Screen.context().getString(R.string.TabPosition), 4).commit();
        ActivityController<Convertitore> controller = start();
        assertEquals(4, controller.get().tabLayout.getSelectedTabPosition());

        controller.get().tabLayout.getTabAt(7).select();
        // The selected position is read only after the full teardown, since that is when it is
        // expected to be written.
        controller.pause().stop().destroy();
        assertEquals(7, preferences().getInt(Screen.context().getString(R.string.TabPosition), 0));
    }

    @Test
    public void aThemeItemStoresTheThemeAndRestartsTheScreenInIt() {
        Convertitore activity = start().get();
        // Choosing the light item stores "light", finishes this activity and starts Convertitore
        // again.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.LIGHT_conv));
        assertEquals("light", preferences().getString(Screen.context().getString(R.string.thema_memorizzato), ""));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Convertitore.class.getName(), restart.getComponent().getClassName());

        // The restart intent is replayed into a new activity to see the theme take effect: a white
        // background and only the light item checked.
        Convertitore restarted = Robolectric.buildActivity(Convertitore.class, restart).setup().get();
        idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) restarted.firstPanel.getView().getBackground()).getColor());
        Menu menu = menu(restarted);
        assertTrue(menu.findItem(R.id.LIGHT_conv).isChecked());
        assertFalse(menu.findItem(R.id.NEON_conv).isChecked());
    }

    @Test
    public void navigationItemsStartTheirScreenAndFinishTheConverter() {
        // The two arrays pair by index, each navigation item with the screen it opens.
        int[] items = {R.id.gotocalculatorfromConv, R.id.IVAfromConverter, R.id.ScontofromConverter,
            R.id.gotoSpesafromconv, R.id.gotoTipfromcconv, R.id.gotoValutafromconv};
        Class<?>[] screens = {MainActivity.class, CalcoloIVA.class, Sconto.class, Spesa.class,
            TipCalculator.class, Valuta.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh activity is started for each item, since each item finishes the one it ran
            // on.
            Convertitore activity = start().get();
            activity.onOptionsItemSelected(menu(activity).findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        Convertitore activity = start().get();
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.Setting_conv));
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Settings opens on top of the converter, which stays alive to receive the changes when it
        // resumes.
        assertFalse(activity.isFinishing());

        // Exit closes the database and finishes; the destroy that follows closes it again.
        ActivityController<Convertitore> exiting = start();
        exiting.get().onOptionsItemSelected(menu(exiting.get()).findItem(R.id.Exit_conv));
        assertTrue(exiting.get().isFinishing());
        // The test passes only if this teardown after Exit completes without throwing.
        exiting.pause().stop().destroy();
    }

    @Test
    public void aSettingChangedInSettingIsAppliedOnResume() {
        ActivityController<Convertitore> controller = start();
        Convertitore activity = controller.get();
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.Setting_conv));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The converter is paused while Setting runs, as it would be on a device, so the later
        // resume is where it reads what Setting changed.
        controller.pause();

        ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class, intent).setup();
        ((CheckBox) setting.get().findViewById(R.id.schermo)).performClick();
        ((CheckBox) setting.get().findViewById(R.id.notazione)).performClick();
        // Setting is taken through its whole teardown before the converter resumes, so both
        // changes are stored by then.
        setting.pause().stop().destroy();

        controller.resume();
        int flags = activity.getWindow().getAttributes().flags;
        // Ticking "schermo" is expected to keep the screen on, and "notazione" to turn the decimal
        // key into a comma.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(",", ((Button) activity.findViewById(R.id.puntoCONV)).getText().toString());
    }

    @Test
    public void backOnceShowsTheHintAndTwiceLeaves() {
        Convertitore activity = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three idle seconds, the first press only shows the doubleclick hint and leaves the
        // screen open.
        activity.onBackPressed();
        assertEquals(Screen.context().getString(R.string.doubleclick), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press, two seconds after the first, still finishes the screen, so presses two
        // seconds apart count as a double press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStarItemRecordsTheRatingOpensTheStoreAndHides() {
        Convertitore activity = start().get();
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.STAR_conv).isVisible());

        // Rating sets the RATED flag in AppRater's own preferences file and opens the store page
        // for this package.
        activity.onOptionsItemSelected(menu.findItem(R.id.STAR_conv));
        assertTrue(activity.getSharedPreferences(AppRater.PREFERENCES, Context.MODE_PRIVATE).getBoolean(AppRater.RATED, false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The item is hidden in the menu it was chosen from and also in a freshly built menu, so
        // building the menu after rating hides it too.
        assertFalse(menu.findItem(R.id.STAR_conv).isVisible());
        assertFalse(menu(activity).findItem(R.id.STAR_conv).isVisible());
    }
}
