/*
 * Runs a density unit converter screen with two scrolling number displays, each paired with a
 * button that names its unit. Tapping either button opens a list dialog; the chosen row sets that
 * button's label from unitNames, and then the displays are refreshed. If the labels differ, the
 * conversion goes through UnitConverter, which is passed the shared NotationFormatter and
 * ConversionState. If they match, the top value is copied down. Both paths then reformat the
 * displays, resize the text and restyle the buttons. Stored preferences choose the layout theme,
 * typeface, number notation and vibration. Context comes from onAttach, and the view getters work
 * only after onCreateView has built the layout.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitConverterFragment extends android.support.v4.app.Fragment {

    TextView upDisplay, downDisplay;
    Button upSpinner, downSpinner;
    ArrayAdapter<CharSequence> unitAdapter;
    Context context;
    View rootView;
    UnitConverter converter;
    SharedPreferences prefs;
    Vibrator vibrator;
    String theme, style, notation, vibration;
    NotationFormatter formatter;
    /**
     * One state object lives for the whole fragment, so each conversion call receives the same
     * instance and anything it stores carries over to later conversions.
     */
    ConversionState state;
    /**
     * The order must match the items of R.array.scaladensita, because the dialog's row position is
     * used directly as an index here; there are 15 entries, for positions 0 to 14.
     */
    String[] unitNames = {"kg/dm³","g/dm³","kg/cm³","g/cm³","kg/m³","g/m³","lb/in³",
    "lb/ft³","lb/yd³","lb/gal (us)","lb/gal (uk)","kg/l","kg/ml","g/l","g/ml"};

    /**
     * The helpers are created here, before any view exists, so both button listeners share them
     * for the fragment's lifetime.
     */
    public UnitConverterFragment() {
        converter = new UnitConverter();
        formatter = new NotationFormatter();
        state = new ConversionState();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preference keys are read from string resources, so each key is the resource text;
        // each lookup falls back to its default ("Default", "no", "neon", "si") when nothing is
        // stored.
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");
        vibrator=(Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibration = prefs.getString(getString(R.string.vibrazione_memorizzata), "no");
        // The default locale is switched to US before the DecimalFormatSymbols below are built,
        // and the separators are then set explicitly. Numbers therefore use '.' for decimals and
        // ',' for grouping, whatever the device language.
        Locale.setDefault(Locale.US);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');
        // With this pattern digits are grouped in threes and at most eight decimals are kept, so
        // 1234.5 gives "1,234.5" and 0.123456789 gives "0.12345679". The variable is final so that
        // both anonymous listeners can capture it.
        final DecimalFormat decimalFormat = new DecimalFormat("#,###.########", otherSymbols);
        theme = prefs.getString(getString(R.string.thema_memorizzato), "neon");
        // The stored theme must be one of these five names to inflate a layout; when nothing is
        // stored the default "neon" layout is used.
        switch (theme) {
            case "light":
                rootView = inflater.inflate(R.layout.fragment_base_light, container, false);
                break;
            case "neon":
                rootView = inflater.inflate(R.layout.fragment_base_neon, container, false);
                break;
            case "minimal":
                rootView = inflater.inflate(R.layout.fragment_base_minimal, container, false);
                break;
            case "classic":
                rootView = inflater.inflate(R.layout.fragment_base_classic, container, false);
                break;
            case "elegant":
                rootView = inflater.inflate(R.layout.fragment_base_elegant, container, false);
                break;
        }
        // All five layouts must provide these same four view ids, since they are looked up the
        // same way whichever theme was inflated.
        this.upDisplay = rootView.findViewById(R.id.updisplayconv);
        this.downDisplay = rootView.findViewById(R.id.downdisplayconv);
        this.upSpinner = rootView.findViewById(R.id.spinnerUp);
        this.downSpinner = rootView.findViewById(R.id.spinnerDown);

        // A scrolling movement method plus horizontal scrolling keeps a long number on one line
        // that the user can scroll, instead of wrapping it.
        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        upDisplay.setHorizontallyScrolling(true);
        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);

        style = prefs.getString(getString(R.string.stile_option), "si");
        // Only the value "si", which is also the default, forces sans-serif; any other value keeps
        // the typeface set in the layout.
        if (style.equals("si")) {
            upDisplay.setTypeface(Typeface.SANS_SERIF);
            downDisplay.setTypeface(Typeface.SANS_SERIF);
        }
        // Both dialogs share this one adapter, so each lists the same units in the same order as
        // unitNames.
        unitAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scaladensita,R.layout.spinner_layout);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        upSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Haptic feedback when enabled in the settings
                if (vibration.equals("si")) {
                    // API 26 and later use a 20 ms one-shot effect at default amplitude; older
                    // devices get the plain 20 ms vibrate call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20,
                                VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(20);
                    }
                }
                // The dialog shows one row per adapter item, and the tapped row's position arrives
                // as "which" in the click callback.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each case copies the matching unitNames entry, so position 3 sets the
                        // label "g/cm³". A position outside 0 to 14 leaves the label unchanged.
                        switch (which) {
                            case 0:
                                upSpinner.setText(unitNames[0]);
                                break;
                            case 1:
                                upSpinner.setText(unitNames[1]);
                                break;
                            case 2:
                                upSpinner.setText(unitNames[2]);
                                break;
                            case 3:
                                upSpinner.setText(unitNames[3]);
                                break;
                            case 4:
                                upSpinner.setText(unitNames[4]);
                                break;
                            case 5:
                                upSpinner.setText(unitNames[5]);
                                break;
                            case 6:
                                upSpinner.setText(unitNames[6]);
                                break;
                            case 7:
                                upSpinner.setText(unitNames[7]);
                                break;
                            case 8:
                                upSpinner.setText(unitNames[8]);
                                break;
                            case 9:
                                upSpinner.setText(unitNames[9]);
                                break;
                            case 10:
                                upSpinner.setText(unitNames[10]);
                                break;
                            case 11:
                                upSpinner.setText(unitNames[11]);
                                break;
                            case 12:
                                upSpinner.setText(unitNames[12]);
                                break;
                            case 13:
                                upSpinner.setText(unitNames[13]);
                                break;
                            case 14:
                                upSpinner.setText(unitNames[14]);
                                break;
                        }
                        // Units are compared by their visible labels. For example, picking "g/l"
                        // on top while the bottom shows "kg/m³" takes the conversion branch.
                        if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                            // The displays are prepared for the current notation before
                            // conversion, and the converter's output is formatted again
                            // afterwards, so both displays end in the chosen notation.
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            converter.convertDensity(upDisplay,
                                    downDisplay, upSpinner.getText().toString(),
                                    downSpinner.getText().toString(), decimalFormat,formatter,state,context);
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        } else if (!upDisplay.getText().toString().isEmpty()){
                            // Same unit on both sides: copy the value across
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            // The raw top text is copied before either side is formatted, so both
                            // displays are formatted from the same string and show identical text.
                            downDisplay.setText(upDisplay.getText().toString());
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        // Text sizing and button styling run on every selection, even when both
                        // labels match and the top display is empty, which leaves the displays
                        // themselves unchanged.
                        converter.fitResultTextSizes(upDisplay, downDisplay,context);
                        converter.updateUnitButtons(upSpinner,downSpinner,context);
                        dialog.dismiss();
                        // A second short pulse confirms the selection after the dialog closes,
                        // matching the pulse given when the dialog opened.
                        if (vibration.equals("si")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20,
                                        VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }
                    }
                }).create().show();
            }
        });

        // Mirrors the top button's listener with the roles of the labels swapped. The conversion
        // still reads upSpinner as the source unit and downSpinner as the target. Here the
        // confirming pulse fires before the resizing and the dismissal, rather than after them.
        downSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibration.equals("si")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20,
                                VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(20);
                    }
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                downSpinner.setText(unitNames[0]);
                                break;
                            case 1:
                                downSpinner.setText(unitNames[1]);
                                break;
                            case 2:
                                downSpinner.setText(unitNames[2]);
                                break;
                            case 3:
                                downSpinner.setText(unitNames[3]);
                                break;
                            case 4:
                                downSpinner.setText(unitNames[4]);
                                break;
                            case 5:
                                downSpinner.setText(unitNames[5]);
                                break;
                            case 6:
                                downSpinner.setText(unitNames[6]);
                                break;
                            case 7:
                                downSpinner.setText(unitNames[7]);
                                break;
                            case 8:
                                downSpinner.setText(unitNames[8]);
                                break;
                            case 9:
                                downSpinner.setText(unitNames[9]);
                                break;
                            case 10:
                                downSpinner.setText(unitNames[10]);
                                break;
                            case 11:
                                downSpinner.setText(unitNames[11]);
                                break;
                            case 12:
                                downSpinner.setText(unitNames[12]);
                                break;
                            case 13:
                                downSpinner.setText(unitNames[13]);
                                break;
                            case 14:
                                downSpinner.setText(unitNames[14]);
                                break;
                        }
                        // The same label test as the top listener: the conversion runs only when
                        // the two units differ, and otherwise a non-empty top value is copied
                        // down.
                        if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            converter.convertDensity(upDisplay,
                                    downDisplay, upSpinner.getText().toString(),
                                    downSpinner.getText().toString(), decimalFormat,formatter,state,context);
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        } else if (!upDisplay.getText().toString().isEmpty()){
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            downDisplay.setText(upDisplay.getText().toString());
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        // Vibration is again gated on the stored "si" value, which defaults to
                        // "no", so haptics stay off unless the user enabled them.
                        if (vibration.equals("si")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20,
                                        VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }
                        converter.fitResultTextSizes(upDisplay,downDisplay,context);
                        converter.updateUnitButtons(upSpinner,downSpinner,context);
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The fragment attaches before onCreateView runs, so this context is already set when the
        // listeners pass it to the converter.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * These accessors return the fields assigned in onCreateView, so they hold null until the view
     * has been created.
     */
    public TextView getUpDisplay() {
        return upDisplay;
    }

    public TextView getDownDisplay() {
        return downDisplay;
    }

    /**
     * Returns the top unit label, either the layout's initial text or the last unitNames entry
     * chosen in the dialog.
     */
    public String getUpText() {
        return upSpinner.getText().toString();
    }

    /**
     * Like getUpText, this is valid only once the view exists and downSpinner has been
     * assigned.
     */
    public String getDownText() {
        return downSpinner.getText().toString();
    }

    /**
     * Exposes the button itself, so outside code can change its label or style directly, as
     * updateUnitButtons does inside the listeners.
     */
    public Button getUpSpinner() {
        return upSpinner;
    }

    public Button getDownSpinner() {
        return downSpinner;
    }
}
