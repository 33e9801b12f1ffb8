package com.gp7.calculator.discount.vat.converter.unit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The settings that the converter and its pages read, one check box each, stored in the pref_file
 * preferences under the keys and with the defaults that their readers use.
 */
public class Setting extends AppCompatActivity {

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Same file and keys that UnitPanel reads. The default passed to each bind must equal its
        // reader's default, or an unset box would show something other than what the pages do.
        preferences = getSharedPreferences(getString(R.string.pref_file), MODE_PRIVATE);
        // Notation stores "Italiana" or "Default", the exact strings NotationFormatter compares.
        bind(R.id.notazione, R.string.notazione_scelta, NotationFormatter.ITALIAN, "Default", "Default");
        bind(R.id.vibrazione, R.string.vibrazione_memorizzata, "si", "no", "no");
        bind(R.id.schermo, R.string.ScreenONoption_memorizzata, "si", "no", "no");
        // Style and operator colour start checked; notation, vibration and screen start unchecked.
        bind(R.id.stile, R.string.stile_option, "si", "no", "si");
        bind(R.id.operatori, R.string.operator_color, "si", "no", "si");
    }

    /** Shows the stored value on the check box, and stores checked or unchecked as the user sets it. */
    private void bind(int checkBox, int key, final String checked, final String unchecked, String byDefault) {
        final String name = getString(key);
        CheckBox box = findViewById(checkBox);
        box.setChecked(preferences.getString(name, byDefault).equals(checked));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Strings rather than booleans are stored, because the readers compare with equals
                // on these values.
                preferences.edit().putString(name, isChecked ? checked : unchecked).apply();
            }
        });
    }
}
