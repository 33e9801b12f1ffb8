/*
 * Shows a pressure unit converter screen with two displays and two unit buttons, picking its
 * layout, typeface, vibration and number notation from saved preferences when the view is created.
 * Each button opens a dialog that lists the pressure units; choosing one sets that button's text.
 * If the two buttons then name different units, the top value is converted into the bottom display
 * through the shared UnitConverter, ConversionState and NotationFormatter. If they name the same
 * unit, the top value is copied down. Text sizes and button appearance are refreshed after every
 * choice, and public getters expose the displays and unit names to other code.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

/**
 * Only one conversion category, pressure, is handled here; every field below is filled in
 * onCreateView or onAttach and then read by the two dialog listeners.
 */
public class ConverterFragment2 extends android.support.v4.app.Fragment {
    //è il file pref file aperto alla creazione della view
    SharedPreferences prefs;
    //è il contesto ricevuto all'attach
    Context context;
    //è la notazione memorizzata ed aperta alla creazione della view
    String notation;
    //è l'oggetto che prende ad aggiungere la vibrazione
    Vibrator vibrator;
    //è la stringa che memorizza l'opzione di vibrazione
    String vibrationSetting;
    //è la stringa che prende quale tema abbiamo scelto dalle nostre preferenze
    String themeName;
    //è la view dove prendiamo il nostro layout xml da gonfiare
    View rootView;
    //è la stringa che prende le option stili
    String styleOption;
    //i unitconverter è il convertitore di unità presso l'unitconverter.java
    UnitConverter engine = new UnitConverter();
    //i numbers sono la destinazione del risultato sullo schermo dei numeri
    TextView upDisplay;
    /**
     * Receives the converted value, or a copy of the top value when both units match.
     */
    TextView downDisplay;
    //i spinners sono i nostri button che al tocco aprono un dialog
    Button upSpinner;
    /**
     * The text of this button is the target unit name that is passed to convertPressure.
     */
    Button downSpinner;
    //è l'adapter che darà suggerimenti di scelta dall'alto al basso
    ArrayAdapter<CharSequence> unitAdapter;
    /**
     * One instance lives for the whole fragment and is handed to every convertPressure call from
     * both listeners, so whatever it records is shared between the top and bottom choices.
     */
    ConversionState history = new ConversionState();
    //è l'oggetto formatter che si prende in carico di formattare la formattazione della notazione
    NotationFormatter formatter = new NotationFormatter();

    /**
     * Dialog item positions index straight into this array, so its order must match the entries of
     * R.array.scalapressione. The chosen string becomes the button text, is compared between the
     * two buttons, and is passed to convertPressure as the unit name, so each entry must be
     * spelled as the converter expects.
     */
    String [] pressureUnits = {"atm","Pa","hPa","kPa","MPa","GPa","bar","mbar","kgf/m\u00B2","kgf/cm\u00B2",
            "kgf/mm\u00B2","N/m\u00B2","N/cm\u00B2","N/mm\u00B2","psi","ksi","Mpsi","psf","Torr","mmHg","inHg","mmH2O","inH2O"};

    /**
     * Reads every preference first, then inflates the themed layout, wires the two displays and
     * buttons, and installs a click listener on each button; the listeners capture df, so the
     * number format is fixed for the life of this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are read only here, so changes saved elsewhere take effect only when the
        // view is created again.
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        // Falls back to "Default" when no notation has been saved, and that string is passed
        // unchanged to every formatter call.
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The default "no" means vibration happens only when the stored value is exactly "si".
        vibrationSetting = prefs.getString(getString(R.string.vibrazione_memorizzata),"no");

        // This changes the default locale for the whole process, not just this fragment, so the
        // DecimalFormatSymbols built next start from US conventions.
        java.util.Locale.setDefault(java.util.Locale.US);
        // The separators are also set explicitly, so parsing and formatting always use '.' for
        // decimals and ',' for thousands, whatever the device language.
        DecimalFormatSymbols decimalFormatSymbols = new java.text.DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');

        // Groups the integer part by thousands and keeps at most eight decimals with no trailing
        // zeros, for example 1234567.123456789 becomes "1,234,567.12345679" and 2.50 becomes
        // "2.5".
        java.text.DecimalFormat df = new java.text.DecimalFormat("#,###.########",decimalFormatSymbols);

        //mostriamo il tema salvato da SharedPreferences
        themeName = prefs.getString(getString(R.string.thema_memorizzato),"neon");
        // Only the five listed theme names inflate a layout, and the default "neon" is used when
        // nothing has been saved.
        switch (themeName) {
            case "classic":
                rootView = inflater.inflate(R.layout.fragment_base_classic, container, false);
                break;
            case "neon":
                rootView = inflater.inflate(R.layout.fragment_base_neon, container, false);
                break;
            case "minimal":
                rootView = inflater.inflate(R.layout.fragment_base_minimal, container, false);
                break;
            case "elegant":
                rootView = inflater.inflate(R.layout.fragment_base_elegant, container, false);
                break;
            case "light":
                rootView = inflater.inflate(R.layout.fragment_base_light, container, false);
                break;

        }
        //interfaccia grafica utente
        //l'updisplay è la destinazione del risultato dello schermo
        //manipoliamo l'applicazione basandoci sui id originali del layout scelto
        upDisplay = (TextView) rootView.findViewById(R.id.updisplayconv);
        // Each themed layout must declare the same four ids, because the lookups below do not
        // depend on which theme was inflated.
        downDisplay = (TextView) rootView.findViewById(R.id.downdisplayconv);
        upSpinner = (Button) rootView.findViewById(R.id.spinnerUp);
        downSpinner = (Button) rootView.findViewById(R.id.spinnerDown);
        //colleghiamo l'updisplay ad uno scroller che scorre il testo da un lato
        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        // Together with the ScrollingMovementMethod, this lets long numbers scroll sideways
        // instead of wrapping onto several lines.
        upDisplay.setHorizontallyScrolling(true);
        //colleghiamo il downdisplay a uno scroller
        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);
        //colleghiamo l'opzione stile memorizzata
        styleOption = prefs.getString(getString(R.string.stile_option),"si");
        // With the default "si", both displays use the plain sans-serif face; any other value
        // keeps the typeface set by the layout.
        if(styleOption.equals("si")) {
            //regoliamo l'updisplay per avere font di testo basilari
            upDisplay.setTypeface(Typeface.SANS_SERIF);
            //regoliamo il downdisplay con font base di testo
            downDisplay.setTypeface(Typeface.SANS_SERIF);
        }
        //mostriamo l'adapter di spinner che guarderà alla scelta su display usando per le voci di spinner un equivalente dell'array
        unitAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.scalapressione,R.layout.spinner_layout);
        //lo regoliamo per essere dropdown list
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //inizializziamo il bottone superiore giocando su di lui in modo che cambi i suoi valori in base alle miei selezioni
        upSpinner.setOnClickListener(new View.OnClickListener() {
            // Opens the unit list for the top, source, unit; the dialog is built anew on each tap
            // but reuses the same unitAdapter.
            @Override
            public void onClick(View view) {
                /*se la configurazione della vibrazione è attiva,
                allora concediamo questo effetto al tocco del pulsante upSpinner*/
                if(vibrationSetting.equals("si")){
                    // A 20 ms one-shot effect is used on API 26 and above, and the older
                    // vibrate(long) call is used below that, so the feel is the same on both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(20);
                    }
                }

                //mostriamo un dialog
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        //passiamo l'unitadapter al dialog
                        //in modo che ci disegni il nostro dialog come l'adapter preferisce
                        .setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                            // Runs after the user picks a row; item is the row position in
                            // unitAdapter.
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                //in questo caso c'è una via libera a decidere
                                //quale item appartiene alla mia selezione
                                switch (item){
                                    // Each case copies the array entry at the same position, for
                                    // example row 14 sets the button to "psi" and row 0 sets it to
                                    // "atm".
                                    case 0:
                                        upSpinner.setText(pressureUnits[0]);
                                        break;
                                    case 1:
                                        upSpinner.setText(pressureUnits[1]);
                                        break;
                                    case 2:
                                        upSpinner.setText(pressureUnits[2]);
                                        break;
                                    case 3:
                                        upSpinner.setText(pressureUnits[3]);
                                        break;
                                    case 4:
                                        upSpinner.setText(pressureUnits[4]);
                                        break;
                                    case 5:
                                        upSpinner.setText(pressureUnits[5]);
                                        break;
                                    case 6:
                                        upSpinner.setText(pressureUnits[6]);
                                        break;
                                    case 7:
                                        upSpinner.setText(pressureUnits[7]);
                                        break;
                                    case 8:
                                        upSpinner.setText(pressureUnits[8]);
                                        break;
                                    case 9:
                                        upSpinner.setText(pressureUnits[9]);
                                        break;
                                    case 10:
                                        upSpinner.setText(pressureUnits[10]);
                                        break;
                                    case 11:
                                        upSpinner.setText(pressureUnits[11]);
                                        break;
                                    case 12:
                                        upSpinner.setText(pressureUnits[12]);
                                        break;
                                    case 13:
                                        upSpinner.setText(pressureUnits[13]);
                                        break;
                                    case 14:
                                        upSpinner.setText(pressureUnits[14]);
                                        break;
                                    case 15:
                                        upSpinner.setText(pressureUnits[15]);
                                        break;
                                    case 16:
                                        upSpinner.setText(pressureUnits[16]);
                                        break;
                                    case 17:
                                        upSpinner.setText(pressureUnits[17]);
                                        break;
                                    case 18:
                                        upSpinner.setText(pressureUnits[18]);
                                        break;
                                    case 19:
                                        upSpinner.setText(pressureUnits[19]);
                                        break;
                                    case 20:
                                        upSpinner.setText(pressureUnits[20]);
                                        break;
                                    case 21:
                                        upSpinner.setText(pressureUnits[21]);
                                        break;
                                    case 22:
                                        upSpinner.setText(pressureUnits[22]);
                                        break;
                                    case 23:
                                        upSpinner.setText(pressureUnits[23]);
                                        break;
                                }
                                //se le unità differiscono convertiamo, altrimenti copiamo il valore superiore in basso
                                if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                                    // prepareDisplays runs before convertPressure so that the
                                    // converter reads display text in the state the formatter
                                    // prepares for the current notation.
                                    formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                    engine.convertPressure(upDisplay, downDisplay,
                                            upSpinner.getText().toString(),
                                            downSpinner.getText().toString(), df,formatter,history,context);

                                    // Both displays are re-rendered in the saved notation after
                                    // conversion, so the converter's raw output is never left on
                                    // screen.
                                    upDisplay.setText(formatter.format(upDisplay.getText().toString(),notation));
                                    downDisplay.setText(formatter.format(downDisplay.getText().toString(),notation));

                                } else {
                                    // When both units match nothing is converted; the empty check
                                    // leaves blank displays untouched instead of copying and
                                    // formatting an empty string.
                                    if (!upDisplay.getText().toString().isEmpty()) {
                                        formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                        // The copy is taken after prepareDisplays and before
                                        // formatting, so both displays are formatted from the same
                                        // prepared text.
                                        downDisplay.setText(upDisplay.getText().toString());
                                        upDisplay.setText(formatter.format(upDisplay.getText().toString(),notation));
                                        downDisplay.setText(formatter.format(downDisplay.getText().toString(),notation));
                                    }
                                }

                                // Runs on both branches, so text sizes and button styling are
                                // refreshed even when the displays were left unchanged.
                                engine.fitResultTextSizes(upDisplay,downDisplay,context);
                                engine.updateUnitButtons(upSpinner,downSpinner,context);



                                //chiudiamo il dialog
                                dialog.dismiss();
                                /*se la configurazione della vibrazione è attiva,
                                allora concediamo questo effetto al tocco del pulsante upSpinner*/
                                if(vibrationSetting.equals("si")){
                                    // This second pulse confirms the choice after the dialog has
                                    // been dismissed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        //deprecated in API 26
                                        vibrator.vibrate(20);
                                    }
                                }
                            }
                        }).create().show();
            }


        });


        // innalziamo un onclicklistener sul downSpinner
        downSpinner.setOnClickListener(new View.OnClickListener() {

            // Mirrors the top button's listener, but the chosen unit is written to the bottom,
            // target, button.
            @Override
            public void onClick(View view) {
                if(vibrationSetting.equals("si")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(20);
                    }
                }

                // Uses the same adapter and the same row-to-array mapping as the top dialog.
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Row positions map to pressureUnits exactly as in the top dialog,
                                // so both buttons always show names taken from the same list.
                                switch (item){
                                    case 0:
                                        downSpinner.setText(pressureUnits[0]);
                                        break;
                                    case 1:
                                        downSpinner.setText(pressureUnits[1]);
                                        break;
                                    case 2:
                                        downSpinner.setText(pressureUnits[2]);
                                        break;
                                    case 3:
                                        downSpinner.setText(pressureUnits[3]);
                                        break;
                                    case 4:
                                        downSpinner.setText(pressureUnits[4]);
                                        break;
                                    case 5:
                                        downSpinner.setText(pressureUnits[5]);
                                        break;
                                    case 6:
                                        downSpinner.setText(pressureUnits[6]);
                                        break;
                                    case 7:
                                        downSpinner.setText(pressureUnits[7]);
                                        break;
                                    case 8:
                                        downSpinner.setText(pressureUnits[8]);
                                        break;
                                    case 9:
                                        downSpinner.setText(pressureUnits[9]);
                                        break;
                                    case 10:
                                        downSpinner.setText(pressureUnits[10]);
                                        break;
                                    case 11:
                                        downSpinner.setText(pressureUnits[11]);
                                        break;
                                    case 12:
                                        downSpinner.setText(pressureUnits[12]);
                                        break;
                                    case 13:
                                        downSpinner.setText(pressureUnits[13]);
                                        break;
                                    case 14:
                                        downSpinner.setText(pressureUnits[14]);
                                        break;
                                    case 15:
                                        downSpinner.setText(pressureUnits[15]);
                                        break;
                                    case 16:
                                        downSpinner.setText(pressureUnits[16]);
                                        break;
                                    case 17:
                                        downSpinner.setText(pressureUnits[17]);
                                        break;
                                    case 18:
                                        downSpinner.setText(pressureUnits[18]);
                                        break;
                                    case 19:
                                        downSpinner.setText(pressureUnits[19]);
                                        break;
                                    case 20:
                                        downSpinner.setText(pressureUnits[20]);
                                        break;
                                    case 21:
                                        downSpinner.setText(pressureUnits[21]);
                                        break;
                                    case 22:
                                        downSpinner.setText(pressureUnits[22]);
                                        break;
                                    case 23:
                                        downSpinner.setText(pressureUnits[23]);
                                        break;
                                }

                                // The direction never changes: the top display and top unit are
                                // always the source, so picking a new bottom unit reconverts the
                                // existing top value into the new target.
                                if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                                    formatter.prepareDisplays(upDisplay,downDisplay,notation);
                                    engine.convertPressure(upDisplay, downDisplay,
                                            upSpinner.getText().toString(),
                                            downSpinner.getText().toString(),df,formatter,history,context);
                                    upDisplay.setText(formatter.format(upDisplay.getText().toString(),notation));
                                    downDisplay.setText(formatter.format(downDisplay.getText().toString(),notation));
                                } else {
                                    if (!upDisplay.getText().toString().isEmpty()) {
                                        formatter.prepareDisplays(upDisplay,downDisplay,notation);
                                        downDisplay.setText(upDisplay.getText().toString());
                                        upDisplay.setText(formatter.format(upDisplay.getText().toString(),notation));
                                        downDisplay.setText(formatter.format(downDisplay.getText().toString(),notation));
                                }
                                }

                                // In this listener the confirming pulse fires before the text
                                // resize, the button refresh and the dismiss.
                                if(vibrationSetting.equals("si")){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        //deprecated in API 26
                                        vibrator.vibrate(20);
                                    }
                                }
                               // Uses the context stored in onAttach, as the top listener does.
                               engine.fitResultTextSizes(upDisplay,downDisplay,context);
                               engine.updateUnitButtons(upSpinner,downSpinner,context);

                                // Closed last here, after the displays and buttons have been
                                // updated.
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        // The returned view is the themed layout with both listeners already attached.
        return rootView;
    }

    /**
     * Android calls onAttach before onCreateView, so the context passed to the converter from the
     * listeners is always set by the time a dialog choice can occur.
     */
    @Override
    public void onAttach(Context c){
        this.context = c;
        super.onAttach(c);
    }

    /**
     * Returns null if called before onCreateView has assigned the display.
     */
    public TextView getUpDisplay(){
        return upDisplay;
    }

    public TextView getDownDisplay(){
        return downDisplay;
    }

    /**
     * Gives the source unit name as shown on the top button; the button exists only after
     * onCreateView, so calling this earlier throws a NullPointerException.
     */
    public String getUpText(){
        return upSpinner.getText().toString();
    }

    /**
     * Gives the target unit name and has the same precondition as getUpText.
     */
    public String getDownText() {
        return downSpinner.getText().toString();
    }

    /**
     * Returns the button itself, so callers can change its text or style directly.
     */
    public Button getUpSpinner(){
        return upSpinner;
    }

    /**
     * Returns the bottom button itself; the reference is null until onCreateView has run.
     */
    public Button getDownSpinner(){
        return downSpinner;
    }

}
