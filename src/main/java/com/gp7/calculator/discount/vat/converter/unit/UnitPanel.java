/*
 * A base fragment shared by the unit pages: onAttach keeps the context, and onCreateView reads the
 * pref_file settings, builds the number format and wires both unit buttons to a list dialog. Every
 * later step runs in the dialog callback, which relies on those fields being set. The callback
 * reads the two button labels as unit keys and treats the upper display as the source. It strips
 * the chosen notation, lets the subclass convert, then restores the notation and resizes the
 * texts.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

/**
 * What the eight newer pages share. Like the older panels, it reads the stored notation,
 * vibration, theme and font, inflates fragment_base_[theme], and each unit button opens a dialog
 * of the page's unit list: a pick sets the button's label, then converts (or copies when both
 * units are equal), formats, and fits the displays and buttons. A page gives its unit labels, the
 * array that lists them in the same order, and its conversion.
 */
public abstract class UnitPanel extends Fragment {

    /**
     * Each page has its own helpers; ConversionState holds nothing but is still passed to every
     * conversion.
     */
    UnitConverter converter = new UnitConverter();
    NotationFormatter formatter = new NotationFormatter();
    ConversionState state = new ConversionState();
    /**
     * Indexed by the dialog's position, so it must list the same labels in the same order as
     * unitArray.
     */
    final String[] units;
    final int unitArray;
    /**
     * Set in onAttach, which runs before onCreateView, and passed on to the conversion and
     * text-fitting calls.
     */
    Context context;
    /**
     * Read only in onCreateView, so a change made in Setting applies once the view is created
     * again.
     */
    String notation;
    String vibrationSetting;
    Vibrator vibrator;
    DecimalFormat format;
    ArrayAdapter<CharSequence> unitAdapter;
    View rootView;
    TextView upDisplay;
    TextView downDisplay;
    Button upSpinner;
    Button downSpinner;

    UnitPanel(String[] units, int unitArray) {
        this.units = units;
        this.unitArray = unitArray;
    }

    /** The page's conversion, from the upper display to the lower one. */
    abstract void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These keys and defaults match the ones Setting writes, so an unset option reads the same
        // on both sides.
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrationSetting = prefs.getString(getString(R.string.vibrazione_memorizzata), "no");
        // This changes the default locale for the whole process, not just this page; the
        // separators below are set explicitly as well.
        Locale.setDefault(Locale.US);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        // The format groups thousands and keeps up to eight decimals, dropping trailing zeros:
        // 1234.5 is shown as "1,234.5" and 1/3 as "0.33333333".
        format = new DecimalFormat("#,###.########", symbols);
        // Each stored theme name picks its own layout, so all five layouts must contain the view
        // ids looked up below.
        switch (prefs.getString(getString(R.string.thema_memorizzato), "neon")) {
            case "neon":
                rootView = inflater.inflate(R.layout.fragment_base_neon, container, false);
                break;
            case "classic":
                rootView = inflater.inflate(R.layout.fragment_base_classic, container, false);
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
        upDisplay = rootView.findViewById(R.id.updisplayconv);
        downDisplay = rootView.findViewById(R.id.downdisplayconv);
        upSpinner = rootView.findViewById(R.id.spinnerUp);
        downSpinner = rootView.findViewById(R.id.spinnerDown);
        // The displays scroll sideways instead of wrapping, so a long number stays on one line.
        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        upDisplay.setHorizontallyScrolling(true);
        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);
        // Sans serif is applied only when the option is "si", which is also the default; otherwise
        // the layout's typeface stays.
        if (prefs.getString(getString(R.string.stile_option), "si").equals("si")) {
            upDisplay.setTypeface(Typeface.SANS_SERIF);
            downDisplay.setTypeface(Typeface.SANS_SERIF);
        }
        unitAdapter = ArrayAdapter.createFromResource(getContext(), unitArray, R.layout.spinner_layout);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Both buttons share one listener factory; the button passed in decides which label a pick
        // changes.
        upSpinner.setOnClickListener(unitDialog(upSpinner));
        downSpinner.setOnClickListener(unitDialog(downSpinner));
        return rootView;
    }

    /** Opens the unit list for one of the two buttons. */
    private View.OnClickListener unitDialog(final Button spinner) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                new AlertDialog.Builder(getContext())
                        .setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                spinner.setText(units[which]);
                                // This compares the labels after the pick, so a change to either
                                // button reconverts from the upper display to the lower one.
                                if (!getUpText().equals(getDownText())) {
                                    // The conversion parses plain numbers: with "Italiana",
                                    // "1.234,5" is swapped to "1,234.5" and its commas are
                                    // dropped, giving "1234.5".
                                    formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                    // This overwrites both displays with the DecimalFormat output,
                                    // or leaves them untouched when the upper display is empty or
                                    // a label is missing from the table.
                                    convert(upDisplay, downDisplay, getUpText(), getDownText(), format, formatter, state, context);
                                    // This restores the notation: with "Italiana", "1,234.5" is
                                    // shown as "1.234,5".
                                    upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                                    downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                                } else if (!upDisplay.getText().toString().isEmpty()) {
                                    formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                    downDisplay.setText(upDisplay.getText().toString());
                                    upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                                    downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                                }
                                // This runs in every case, because the new label's length alone
                                // can need resizing; a 16-character result shrinks to 40 × 12 / 16
                                // = 30 sp.
                                converter.fitResultTextSizes(upDisplay, downDisplay, context);
                                converter.updateUnitButtons(upSpinner, downSpinner, context);
                                dialog.dismiss();
                                vibrate();
                            }
                        })
                        .create()
                        .show();
            }
        };
    }

    /** A 20 ms pulse when the stored vibration setting is "si". */
    private void vibrate() {
        // Only the exact value "si" vibrates; the default "no" and any other value do nothing.
        if (vibrationSetting.equals("si")) {
            // VibrationEffect exists from API 26; older devices use the millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(20);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    public TextView getUpDisplay() {
        return upDisplay;
    }

    public TextView getDownDisplay() {
        return downDisplay;
    }

    /**
     * These button labels are the unit keys given to convert.
     */
    public String getUpText() {
        return upSpinner.getText().toString();
    }

    public String getDownText() {
        return downSpinner.getText().toString();
    }
}
