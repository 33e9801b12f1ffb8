package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Converter screen. The action-bar menu is themed from the stored theme name, and the selected tab
 * position is saved on destroy.
 */
public class Convertitore extends AppCompatActivity {
    public TabLayout tabLayout;
    ConversionHelper conversionHelper = new ConversionHelper();
    /**
     * Marks the stored theme as checked and picks the matching calculator and VAT icons. The four
     * other navigation icons are the same for every theme.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_conv, menu);
        //Definisco l'accesso alle opzioni del menu
        MenuItem classic = menu.findItem(R.id.CLASSIC_conv);
        MenuItem neon = menu.findItem(R.id.NEON_conv);
        MenuItem elegant = menu.findItem(R.id.ELEGANT_conv);
        MenuItem minimal = menu.findItem(R.id.MINIMAL_conv);
        MenuItem light = menu.findItem(R.id.LIGHT_conv);
        MenuItem Calcolatore = menu.findItem(R.id.Calcolatrici_conv);
        //Rendo accessibile la variabile per la gestione dell'ApoRater
        AppRater.initStarItem (this, menu.findItem (R.id.STAR_conv));
        MenuItem Calcoliva = menu.findItem(R.id.IVAfromConverter);
        MenuItem mainmenu = menu.findItem(R.id.gotocalculatorfromConv);
        MenuItem calcolasconto= menu.findItem(R.id.ScontofromConverter);
        MenuItem spese=menu.findItem(R.id.gotoSpesafromconv);
        MenuItem tip=menu.findItem(R.id.gotoTipfromcconv);
        MenuItem value=menu.findItem(R.id.gotoValutafromconv);

        calcolasconto.setIcon(R.drawable.ic_sconto);
        spese.setIcon(R.drawable.ic_shopping);
        tip.setIcon(R.drawable.ic_tips_icon);
        value.setIcon(R.drawable.ic_exchange_money);
        //recupero tema da sharedpreference per inizializzare il menu
        final SharedPreferences pref = getSharedPreferences(getString(R.string.pref_file), 0);
        // Falls back to "neon" when no theme is stored. Any other unknown value matches no case
        // below, so no theme item is checked and the calculator and VAT items keep their XML
        // icons.
        lastInput=pref.getString(getString(R.string.thema_memorizzato), "neon");

        switch (lastInput) {
            case "classic":
                classic.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsclassic);
                mainmenu.setIcon(R.drawable.icon_calculatorsclassic);
                Calcoliva.setIcon(R.drawable.ic_iva_classic);
                break;
            case "neon":
                neon.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsneon);
                mainmenu.setIcon(R.drawable.icon_calculatorsneon);
                Calcoliva.setIcon(R.drawable.ic_iva_neon);
                break;
            case "minimal":
                minimal.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsminimal);
                mainmenu.setIcon(R.drawable.icon_calculatorsminimal);
                Calcoliva.setIcon(R.drawable.ic_iva_minimal);
                break;
            case "elegant":
                elegant.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculators);
                mainmenu.setIcon(R.drawable.icon_calculatorsclassic);
                Calcoliva.setIcon(R.drawable.ic_iva_elegant);
                break;
            case "light":
                light.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorslight);
                mainmenu.setIcon(R.drawable.icon_calculatorslight);
                Calcoliva.setIcon(R.drawable.ic_iva_light);
                break;

        }
        return true;
    }

    /**
     * Set only in onCreateOptionsMenu, and passed to AppRater when the star item is picked.
     */
    String lastInput;
    ConversionResult database2;
    /**
     * Stores which tab is selected so it can be read back later. Both tabLayout and database2 are
     * dereferenced here, so both must be set before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        // Get the shared preferences
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_file), 0);

        // Create a new shared preference editor
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(getString(R.string.TabPosition), tabLayout.getSelectedTabPosition());
        prefsEditor.apply();


        database2.close();

        super.onDestroy();
    }

    /**
     * Theme items store the new name and then restart this screen. Navigation items open another
     * screen and finish this one, so only one of these screens stays on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_file), 0);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // Rating state lives in its own "apprater" file, separate from the theme and tab
        // preferences.
        final SharedPreferences prefsApp = getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor prefsEditorApp = prefsApp.edit();

        final SharedPreferences.Editor editor = prefsEditorApp;
        switch (item.getItemId()) {

            case R.id.Exit_conv:
                database2.close();
                finish();
                return true;
            case R.id.IVAfromConverter:
                startActivity(new Intent(this, CalcoloIVA.class));
                finish();
                return true;
            // Not finished, so pressing back from Setting returns here.
            case R.id.Setting_conv:
                startActivity(new Intent(this, Setting.class));
                return true;
            case R.id.gotocalculatorfromConv:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            case R.id.NEON_conv:

                item.setChecked(true);

                prefsEditor.putString(getString(R.string.thema_memorizzato), "neon");
                // commit() writes synchronously, so the stored theme is on disk before the new
                // instance reads it in onCreateOptionsMenu.
                prefsEditor.commit();
                // Neon is labelled "Dark" to the user.
                Toast.makeText(getBaseContext(), "Dark", Toast.LENGTH_SHORT).show();
                // Finishing and starting a new instance rebuilds the menu with the new theme's
                // icons and checked item.
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.CLASSIC_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "classic");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Classic", Toast.LENGTH_SHORT).show();
                finish();


                startActivity(new Intent(this, Convertitore.class));
                return true;

            case R.id.MINIMAL_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "minimal");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Minimal", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.ELEGANT_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "elegant");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Elegant", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.LIGHT_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "light");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Light", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.STAR_conv:
                // The star item is hidden after it is used, so it can be chosen only once per menu
                // build.
                AppRater.onStarSelected (this,editor, item, lastInput);item.setVisible (false);
                return true;
            case R.id.gotoSpesafromconv:
                startActivity(new Intent(this, Spesa.class));
                finish();
                return true;
            case R.id.ScontofromConverter:
                startActivity(new Intent(this, Sconto.class));
                finish();
                return true;
            case R.id.gotoTipfromcconv:
                startActivity(new Intent(this, TipCalculator.class));
                finish();
                return true;
            case R.id.gotoValutafromconv:
                startActivity(new Intent(this, Valuta.class));
                finish();
                return true;

        }
        // Unhandled ids go to the superclass, which returns false unless it handles the item
        // itself.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {


        super.onPause();
    }
}
