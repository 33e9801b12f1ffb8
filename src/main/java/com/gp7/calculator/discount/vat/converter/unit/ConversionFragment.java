/*
 * Lets the user pick a source and a target data-size unit with two buttons and keeps two number
 * displays in step with that choice. onCreateView reads the saved notation, vibration, theme and
 * typeface preferences, inflates one of five themed layouts and builds one unit list shared by
 * both buttons. Picking a unit in either dialog writes its symbol onto that button. If the two
 * units differ, the converter rewrites the displays from upper unit to lower unit; if they match,
 * the upper value is copied down. Both displays are then formatted in the saved notation, resized,
 * and the buttons are refreshed. The converter, formatter and state objects, and the context
 * captured in onAttach, are shared by both dialogs.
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
 * Fragment converting between data size units.
 * Holds the two displays and the two unit buttons used to pick the source and target unit.
 */
public class ConversionFragment extends Fragment {
    // Core utilities
    UnitConverter converter = new UnitConverter();
    /**
     * Used to prepare both displays before a conversion and to format each display's text
     * afterwards in the saved notation.
     */
    NotationFormatter formatter = new NotationFormatter();
    /**
     * Passed to every applyUnitMultiplier call, so both dialogs work on the same instance for the
     * fragment's lifetime.
     */
    ConversionState state = new ConversionState();

    // Shared preferences and settings
    SharedPreferences prefs;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, and handed to the
     * converter on each unit pick.
     */
    Context context;
    /**
     * These preference values are read once in onCreateView, so a changed setting only takes
     * effect when the view is created again.
     */
    String notation;
    /**
     * Only "si" turns on the 20 ms pulses; any other value, including the default "no", leaves
     * them off.
     */
    String vibrationSetting;
    String themeName;
    String typefaceSetting;

    // UI elements
    TextView upDisplay;
    TextView downDisplay;
    Button upButton;
    Button downButton;
    /**
     * Built from R.array.scaladati; the dialog's item position indexes unitSymbols, so both lists
     * must stay in the same order.
     */
    ArrayAdapter<CharSequence> unitAdapter;
    View rootView;
    Vibrator vibrator;

    // Unit symbols shown on the buttons, indexed by the item chosen in the unit dialog
    String[] unitSymbols = {"bit", "B", "kB", "MB", "GB", "TB", "KiB", "MiB", "GiB", "TiB"};

    /**
     * Inflates the layout of the saved theme and wires the unit selection dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        // Falls back to "Default" when no notation has been stored.
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");

        // Get vibration preference
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrationSetting = prefs.getString(getString(R.string.vibrazione_memorizzata), "no");

        // Set up number formatter
        Locale.setDefault(Locale.US);
        DecimalFormatSymbols se = new DecimalFormatSymbols();
        se.setDecimalSeparator('.');
        se.setGroupingSeparator(',');
        // Groups the integer part in threes with commas and keeps up to eight fraction digits. For
        // example, 1234567.123456789 becomes "1,234,567.12345679". Both dialog listeners capture
        // this one instance.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.########", se);

        // Inflate layout based on saved theme preference
        themeName = prefs.getString(getString(R.string.thema_memorizzato), "neon");
        // Theme names are matched exactly; "neon" is used when no theme has been stored.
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

        // Find shared UI elements
        upDisplay = rootView.findViewById(R.id.updisplayconv);
        downDisplay = rootView.findViewById(R.id.downdisplayconv);
        upButton = rootView.findViewById(R.id.spinnerUp);
        downButton = rootView.findViewById(R.id.spinnerDown);

        // Setup scrolling displays
        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        upDisplay.setHorizontallyScrolling(true);
        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);

        // Apply typeface setting
        typefaceSetting = prefs.getString(getString(R.string.stile_option), "si");
        // The default is "si", so the displays use sans-serif unless another value is stored; any
        // other value keeps the layout's own typeface.
        if (typefaceSetting.equals("si")) {
            upDisplay.setTypeface(Typeface.SANS_SERIF);
            downDisplay.setTypeface(Typeface.SANS_SERIF);
        }

        // Setup unit adapter
        unitAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scaladati, R.layout.spinner_layout);
        // The dropdown resource only affects the adapter when it is shown as a dropdown; the
        // dialogs below render the items through setAdapter.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Setup spinner up click listener
        upButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Apply vibration if enabled
                if (vibrationSetting.equals("si")) {
                    // VibrationEffect needs API 26; older releases use the millisecond overload of
                    // vibrate instead.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(20);
                    }
                }

                // Dialog letting the user pick the upper unit
                AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
                // Local aliases of the button fields, which the nested dialog listener reads back
                // after the unit text is set.
                final Button UpG = upButton;
                final Button DownG = downButton;

                bld.setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The clicked position picks the symbol directly. A position outside 0 to
                        // 9 leaves the button text unchanged and still continues to the comparison
                        // below.
                        switch (item) {
                            case 0:
                                UpG.setText(unitSymbols[0]);
                                break;
                            case 1:
                                UpG.setText(unitSymbols[1]);
                                break;
                            case 2:
                                UpG.setText(unitSymbols[2]);
                                break;
                            case 3:
                                UpG.setText(unitSymbols[3]);
                                break;
                            case 4:
                                UpG.setText(unitSymbols[4]);
                                break;
                            case 5:
                                UpG.setText(unitSymbols[5]);
                                break;
                            case 6:
                                UpG.setText(unitSymbols[6]);
                                break;
                            case 7:
                                UpG.setText(unitSymbols[7]);
                                break;
                            case 8:
                                UpG.setText(unitSymbols[8]);
                                break;
                            case 9:
                                UpG.setText(unitSymbols[9]);
                                break;
                        }
                        // Compares the symbols as text. For example, "MB" over "kB" takes the
                        // conversion path, while "GB" over "GB" takes the copy path.
                        if (!UpG.getText().toString().equals(DownG.getText().toString())) {
                            // The order matters: prepare both displays, convert from the upper
                            // unit to the lower one, then reformat both results in the saved
                            // notation.
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            converter.applyUnitMultiplier(upDisplay, downDisplay, UpG.getText().toString(),
                                    DownG.getText().toString(), decimalFormat, formatter, state, context);

                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        } else if (!upDisplay.getText().toString().isEmpty()) {
                            // Same unit on both sides: copy the value across
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            // The raw upper text is copied before formatting, so both sides end up
                            // with the same formatted string. With matching units and an empty
                            // upper display, neither display is touched.
                            downDisplay.setText(upDisplay.getText().toString());
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        // Runs after every pick, even when neither branch above changed the
                        // displays.
                        converter.fitResultTextSizes(upDisplay, downDisplay, context);
                        converter.updateUnitButtons(upButton, downButton, context);
                        dialog.dismiss();
                        // A second pulse confirms the pick, so a vibrating selection gives one
                        // pulse on opening and one on choosing.
                        if (vibrationSetting.equals("si")) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }
                    }
                });
                // A new dialog is built for each click; the adapter is reused.
                final AlertDialog alert = bld.create();
                alert.show();
            }
        });

        // Setup spinner down click listener
        downButton.setOnClickListener(new View.OnClickListener() {
            // Mirrors the upper listener but writes the lower button, and vibrates before resizing
            // and dismissing rather than after.
            public void onClick(View view) {
                // Apply vibration if enabled
                if (vibrationSetting.equals("si")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(20);
                    }
                }

                // Dialog letting the user pick the lower unit
                AlertDialog.Builder bld2 = new AlertDialog.Builder(getContext());
                final Button UpG2 = upButton;
                final Button DownG2 = downButton;

                bld2.setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Same position-to-symbol mapping as the upper dialog, applied to the
                        // lower button.
                        switch (item) {
                            case 0:
                                DownG2.setText(unitSymbols[0]);
                                break;
                            case 1:
                                DownG2.setText(unitSymbols[1]);
                                break;
                            case 2:
                                DownG2.setText(unitSymbols[2]);
                                break;
                            case 3:
                                DownG2.setText(unitSymbols[3]);
                                break;
                            case 4:
                                DownG2.setText(unitSymbols[4]);
                                break;
                            case 5:
                                DownG2.setText(unitSymbols[5]);
                                break;
                            case 6:
                                DownG2.setText(unitSymbols[6]);
                                break;
                            case 7:
                                DownG2.setText(unitSymbols[7]);
                                break;
                            case 8:
                                DownG2.setText(unitSymbols[8]);
                                break;
                            case 9:
                                DownG2.setText(unitSymbols[9]);
                                break;
                        }
                        if (!UpG2.getText().toString().equals(DownG2.getText().toString())) {
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            // The argument order matches the upper dialog, so the conversion
                            // always runs from the upper unit to the lower one, whichever button
                            // changed.
                            converter.applyUnitMultiplier(upDisplay, downDisplay, UpG2.getText().toString(),
                                    DownG2.getText().toString(), decimalFormat, formatter, state, context);

                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        } else if (!upDisplay.getText().toString().isEmpty()) {
                            // Same unit on both sides: copy the value across
                            formatter.prepareDisplays(upDisplay, downDisplay, notation);
                            // Matching units copy the upper value down, as in the upper dialog.
                            downDisplay.setText(upDisplay.getText().toString());
                            upDisplay.setText(formatter.format(upDisplay.getText().toString(), notation));
                            downDisplay.setText(formatter.format(downDisplay.getText().toString(), notation));
                        }
                        if (vibrationSetting.equals("si")) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(20);
                            }
                        }
                        // Text sizes and button appearance are refreshed after every pick,
                        // whichever branch ran.
                        converter.fitResultTextSizes(upDisplay, downDisplay, context);
                        converter.updateUnitButtons(upButton, downButton, context);
                        dialog.dismiss();
                    }
                });

                final AlertDialog alertDialog = bld2.create();
                alertDialog.show();
            }
        });

        // The listeners keep references to the displays, buttons, adapter and decimal format
        // created in this call.
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before the superclass call, so it is available as soon as
        // attachment completes.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Accessors for the displays and the unit buttons.
     */
    public TextView getUpDisplay() {
        // Returns null until onCreateView has run.
        return upDisplay;
    }

    public TextView getDownDisplay() {
        return downDisplay;
    }

    /**
     * Returns the unit symbol currently on the upper button, which is the layout's initial text
     * until a unit is picked.
     */
    public String getUpText() {
        return upButton.getText().toString();
    }

    public String getDownText() {
        return downButton.getText().toString();
    }

    public Button getUpButton(){
        return upButton;
    }
    /**
     * Returns null until onCreateView has found the button in the inflated layout.
     */
    public Button getDownButton() { return downButton; }
}
