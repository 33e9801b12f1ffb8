package com.gp7.calculator.discount.vat.converter.unit;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertitoreTest {

    @Test
    public void startsWithFifteenTabsInSetupOrder() {
        Convertitore activity = Robolectric.setupActivity(Convertitore.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(15, tabs.getTabCount());
        assertEquals("Length", tabs.getTabAt(0).getText());
        assertEquals("Fuel economy", tabs.getTabAt(14).getText());
    }
}
