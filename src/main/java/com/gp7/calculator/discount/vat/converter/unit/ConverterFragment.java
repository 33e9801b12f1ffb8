/*
 * Shows a mass-unit converter screen with two value displays and two unit buttons. On creation it
 * reads the stored notation, vibration, theme and font choices, inflates the layout for the chosen
 * theme, and wires each button to a dialog that lists the mass units. Picking a unit writes its
 * label onto the button. If the two labels then differ, UnitConverter.convertMass computes the
 * conversion using the shared DecimalFormat, NotationFormatter and ConversionState; if they match,
 * the upper text is copied down. Each pick then refits text sizes and refreshes the buttons, using
 * the Context stored by onAttach, which the lifecycle sets before any click can happen.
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

public class ConverterFragment extends android.support.v4.app.Fragment {

    View rootView;

    TextView upDisplay, downDisplay;

    ArrayAdapter<CharSequence> unitAdapter;
    Button upSpinner;
    Button downSpinner;

    /**
     * One converter, formatter and state object serve both buttons, so every convertMass call from
     * either dialog receives this same ConversionState instance.
     */
    UnitConverter converter = new UnitConverter();
    NotationFormatter formatter = new NotationFormatter();
    ConversionState state = new ConversionState();

    /**
     * Only the stored value "si" switches the two displays to the sans-serif typeface; any other
     * value leaves the layout's typeface in place.
     */
    String fontStyle;

    SharedPreferences preferences;
    /**
     * Read once in onCreateView and reused by every prepareDisplays and format call, so a later
     * change to the preference only takes effect when the view is created again.
     */
    String notation;
    Vibrator vibrator;
    String vibrationSetting;

    Context context;

    String themeName;

    /**
     * Position i picked in the unit dialog is written as units[i], so this order must match the
     * order of R.array.scalamassa. The 13 entries cover positions 0 to 12, and a position above 12
     * matches no case and leaves the button label unchanged.
     */
    String[] units = {"µg","mg","g","hg","kg","t","t (us)","t (uk)","oz","oz t","lb","ct","st"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every setting below comes from this one private preferences file, whose name is a string
        // resource.
        preferences = getActivity().getSharedPreferences(
                getString(R.string.pref_file), Context.MODE_PRIVATE);

        notation = preferences.getString(getString(R.string.notazione_scelta), "Default");

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // Defaults to "no", and only the exact string "si" turns on the 20 ms vibration pulses in
        // the listeners.
        vibrationSetting = preferences.getString(getString(R.string.vibrazione_memorizzata), "no");

        final Locale intl = new Locale.Builder()
                .setLanguage("en")
                .setRegion("US")
                .build();
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // fragment, so any locale-dependent formatting that runs afterwards elsewhere also sees
        // en-US.
        Locale.setDefault(intl);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        // Groups thousands with a comma and keeps up to eight fraction digits, dropping trailing
        // zeros. For example, 1234.5 becomes "1,234.5" and 0.123456789 rounds to "0.12345679". It
        // is final because both dialog listeners capture it and pass it to convertMass.
        final DecimalFormat format = new DecimalFormat("#,###.########", symbols);

        themeName = preferences.getString(getString(R.string.thema_memorizzato), "neon");
        // Only these five theme names are handled, and the default "neon" applies when nothing is
        // stored. Any other stored name inflates no layout here.
        switch(themeName) {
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

        // Every theme layout is searched with the same ids, so each of the five layouts has to
        // define these two displays and the two buttons below.
        upDisplay = rootView.findViewById(R.id.updisplayconv);
        downDisplay = rootView.findViewById(R.id.downdisplayconv);

        upSpinner = rootView.findViewById(R.id.spinnerUp);
        downSpinner = rootView.findViewById(R.id.spinnerDown);

        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        // Horizontal scrolling lets a long result scroll sideways within one line instead of
        // wrapping.
        upDisplay.setHorizontallyScrolling(true);

        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);

        fontStyle = preferences.getString(getString(R.string.stile_option), "si");

        if (fontStyle.equals("si")) {
            upDisplay.setTypeface(Typeface.SANS_SERIF);
            downDisplay.setTypeface(Typeface.SANS_SERIF);
        }

        // A single adapter backs both unit dialogs, so the upper and lower buttons always offer
        // the same list in the same order.
        unitAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.scalamassa, R.layout.spinner_layout);

        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Pulses once when the dialog opens and again after a unit is picked, so each completed
        // selection gives two vibrations.
        upSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vibrationSetting.equals("si")) {
                    // VibrationEffect needs API 26 (O), and older devices fall back to the plain
                    // duration-based vibrate call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(20);
                    }
                }

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Each case writes units[which]. For example, picking the fifth row (which
                        // = 4) sets the label to "kg".
                        switch (which) {
                            case 0:
                                upSpinner.setText(units[0]);
                                break;
                            case 1:
                                upSpinner.setText(units[1]);
                                break;
                            case 2:
                                upSpinner.setText(units[2]);
                                break;
                            case 3:
                                upSpinner.setText(units[3]);
                                break;
                            case 4:
                                upSpinner.setText(units[4]);
                                break;
                            case 5:
                                upSpinner.setText(units[5]);
                                break;
                            case 6:
                                upSpinner.setText(units[6]);
                                break;
                            case 7:
                                upSpinner.setText(units[7]);
                                break;
                            case 8:
                                upSpinner.setText(units[8]);
                                break;
                            case 9:
                                upSpinner.setText(units[9]);
                                break;
                            case 10:
                                upSpinner.setText(units[10]);
                                break;
                            case 11:
                                upSpinner.setText(units[11]);
                                break;
                            case 12:
                                upSpinner.setText(units[12]);
                                break;
                        }

                        // The two labels are compared as strings. Different units trigger a real
                        // conversion, while equal units make the lower display a copy of the upper
                        // one.
                        if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                            // Order matters here: the displays are prepared for the current
                            // notation, then converted, and only afterwards is each display's text
                            // reformatted in that notation.
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            converter.convertMass(upDisplay, downDisplay, upSpinner.getText().toString(), downSpinner.getText().toString(), format, formatter, state, context);
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        else {
                            // With equal units and an empty upper display, neither display is
                            // touched, but sizes and buttons are still refreshed below.
                            if (!upDisplay.getText().toString().isEmpty()) {
                                formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                // The raw upper text is copied before formatting, so both displays
                                // receive the same formatted string.
                                downDisplay.setText(upDisplay.getText().toString());
                                upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                                downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                            }
                        }

                        // Sizes are fitted only after the final text is set, because the fitting
                        // step works on the displays as they stand.
                        converter.fitResultTextSizes(upDisplay, downDisplay, context);
                        converter.updateUnitButtons(upSpinner, downSpinner, context);

                        dialog.dismiss();

                        if (vibrationSetting.equals("si")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }
                    }

                });

                builder.create().show();
            }
        });

        // Mirrors the upper button but writes the lower label. convertMass still receives the
        // upper label first and the lower label second, whichever button changed.
        downSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vibrationSetting.equals("si")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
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
                                downSpinner.setText(units[0]);
                                break;
                            case 1:
                                downSpinner.setText(units[1]);
                                break;
                            case 2:
                                downSpinner.setText(units[2]);
                                break;
                            case 3:
                                downSpinner.setText(units[3]);
                                break;
                            case 4:
                                downSpinner.setText(units[4]);
                                break;
                            case 5:
                                downSpinner.setText(units[5]);
                                break;
                            case 6:
                                downSpinner.setText(units[6]);
                                break;
                            case 7:
                                downSpinner.setText(units[7]);
                                break;
                            case 8:
                                downSpinner.setText(units[8]);
                                break;
                            case 9:
                                downSpinner.setText(units[9]);
                                break;
                            case 10:
                                downSpinner.setText(units[10]);
                                break;
                            case 11:
                                downSpinner.setText(units[11]);
                                break;
                            case 12:
                                downSpinner.setText(units[12]);
                                break;
                        }

                        if (!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            // Same call and argument order as the upper dialog, so the conversion
                            // runs between the same two units whichever side was just picked.
                            converter.convertMass(upDisplay, downDisplay, upSpinner.getText().toString(), downSpinner.getText().toString(), format, formatter, state, context);
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        else {
                            if (!upDisplay.getText().toString().isEmpty()) {
                                formatter.prepareDisplays(upDisplay, downDisplay, notation);
                                downDisplay.setText(upDisplay.getText().toString());
                                upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                                downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                            }
                        }

                        // Here the second pulse fires before sizes are fitted, while the upper
                        // dialog pulses after dismissing. This ordering does not affect the
                        // displayed result.
                        if (vibrationSetting.equals("si")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }

                        converter.fitResultTextSizes(upDisplay, downDisplay, context);
                        converter.updateUnitButtons(upSpinner, downSpinner, context);

                        dialog.dismiss();
                    }

                });

                builder.create().show();
            }
        });

        // The returned view is the inflated theme layout with both listeners attached.
        return rootView;
    }

    /**
     * Keeps the attached Context, which is later passed to convertMass and the fitting calls. It stays
     * null until the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    // Getter methods
    public TextView getUpDisplay(){return upDisplay;}
    public TextView getDownDisplay(){return downDisplay;}
    /**
     * Returns the upper button's current label. It is a units entry once a pick has been made, and
     * whatever the layout set before that.
     */
    public String getUpText() {return upSpinner.getText().toString();}
    public String getDownText() {return downSpinner.getText().toString();}
    /**
     * Exposes the button objects themselves, so callers can change labels that the click listeners
     * later read and compare.
     */
    public Button getUpSpinner(){return upSpinner;}
    public Button getDownSpinner(){return downSpinner;}

}
