/*
 * Builds a length-conversion screen with two unit buttons and two result displays. onCreateView
 * reads notation, vibration, theme and typeface settings from a private preference file, inflates
 * one of five themed layouts, and gives each button a click handler that opens a list of units.
 * Picking a unit sets that button's label. Different labels run UnitConverter.convertLength, and
 * matching labels copy the upper display into the lower one. The handler then calls
 * fitResultTextSizes and updateUnitButtons. One formatter, one converter and one ConversionState
 * are created per fragment and shared by every pick, together with the context stored in onAttach.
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

/**
 * Support-library fragment whose view fields are filled only in onCreateView, so they are null
 * before that method runs.
 */
public class UnitConverterFragment2 extends android.support.v4.app.Fragment {

    /**
     * One instance serves both dialogs; each pick calls convertLength or the copy path, then
     * fitResultTextSizes and updateUnitButtons on it.
     */
    UnitConverter unitConverter = new UnitConverter();
    /**
     * Used around every display update with the notation preference: prepareDisplays runs first,
     * then format is applied to each display's text.
     */
    NotationFormatter notationFormatter = new NotationFormatter();
    /**
     * The same instance goes to every convertLength call, so whatever it holds carries over from
     * one pick to the next for the life of this fragment.
     */
    ConversionState converterState = new ConversionState();
    /**
     * Set in onAttach(Context) and handed to the converter on every pick; it stays null until that method
     * has run.
     */
    Context context;
    /**
     * Taken from the file named by R.string.pref_file each time the view is created; the string
     * settings below are read then and are not re-read until the view is rebuilt.
     */
    SharedPreferences preferences;
    ArrayAdapter<CharSequence> unitAdapter;
    /**
     * Labels written onto the unit buttons; entry i must line up with row i of
     * R.array.scalalunghezza, because the dialog's row index selects from this array. Twelve
     * entries, indices 0 to 11.
     */
    String[] units = {"km", "hm", "dam", "m", "dm", "cm", "mm", "in", "ft", "yd", "mi", "NM"};
    String useSansSerif;
    String theme;
    View rootView;
    Vibrator vibrator;
    /**
     * Vibration is on only when the stored value is "si" and defaults to "no"; notation defaults
     * to "Default" and is passed unchanged to the formatter.
     */
    String vibrationEnabled, notation;
    /**
     * Plain buttons acting as pickers: a click opens an AlertDialog list, and the button's text is
     * the unit string later handed to the converter.
     */
    Button upSpinner;
    Button downSpinner;
    TextView upDisplay;
    TextView downDisplay;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds settings, layout and both listeners on every view creation, so changed preferences
     * take effect the next time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preferences = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        notation = preferences.getString(getString(R.string.notazione_scelta), "Default");

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrationEnabled = preferences.getString(getString(R.string.vibrazione_memorizzata), "no");

        DecimalFormat converterFormat;

        // Changes the default locale for the whole process, not only for this fragment.
        Locale.setDefault(Locale.US);

        // Separators are set explicitly so output always uses '.' for decimals and ',' for
        // grouping.
        DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();
        decimalSymbol.setDecimalSeparator('.');
        decimalSymbol.setGroupingSeparator(',');

        // Groups digits in threes and keeps up to eight fraction digits with no trailing zeros.
        // For example, 1234567.5 becomes "1,234,567.5", and 0.123456789 rounds to "0.12345679"
        // under the default half-even mode. Both listeners capture this local and pass it to
        // convertLength.
        converterFormat = new DecimalFormat("#,###.########", decimalSymbol);

        theme = preferences.getString(getString(R.string.thema_memorizzato), "neon");

        // The default is "neon". Every themed layout must declare the four view ids looked up
        // below.
        switch(theme) {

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

        upSpinner = rootView.findViewById(R.id.spinnerUp);
        downSpinner = rootView.findViewById(R.id.spinnerDown);
        upDisplay = rootView.findViewById(R.id.updisplayconv);
        downDisplay = rootView.findViewById(R.id.downdisplayconv);

        // Scrolling movement combined with horizontal scrolling keeps a long result on one line
        // that can be dragged sideways, instead of wrapping.
        upDisplay.setMovementMethod(new ScrollingMovementMethod());
        upDisplay.setHorizontallyScrolling(true);
        downDisplay.setMovementMethod(new ScrollingMovementMethod());
        downDisplay.setHorizontallyScrolling(true);

        // Sans-serif is applied when the value is "si", which is also the default; any other value
        // keeps the layout's own typeface.
        useSansSerif = preferences.getString(getString(R.string.stile_option), "si");

        if(useSansSerif.equals("si")) {

            upDisplay.setTypeface(Typeface.SANS_SERIF);
            downDisplay.setTypeface(Typeface.SANS_SERIF);

        }

        // One adapter backs both dialogs. Its rows come from the resource array, spinner_layout
        // supplies the item layout, and setDropDownViewResource supplies the dropdown row layout.
        unitAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scalalunghezza, R.layout.spinner_layout);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        upSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 20 ms tap feedback: from API 26 a one-shot VibrationEffect at default amplitude,
                // below that the older duration-only call.
                if(vibrationEnabled.equals("si")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));

                    } else {

                        vibrator.vibrate(20);

                    }

                }

                // A new dialog is built on each click over the shared adapter; tapping a row calls
                // the listener below with that row's index.
                new android.support.v7.app.AlertDialog.Builder(getContext())

                        .setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The index maps straight into units, so which = 3 sets "m". An
                                // index outside 0..11 matches no case and leaves the label
                                // unchanged, but the rest of the handler still runs.
                                switch(which) {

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

                                }

                                // Comparing the labels chooses the path: different units run a
                                // conversion between them, while equal units only copy the upper
                                // value down.
                                if(!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {

                                    notationFormatter.prepareDisplays(upDisplay, downDisplay, notation);
                                    // Receives both displays and both labels, so input and output
                                    // pass through the views themselves; the two setText calls
                                    // after it reformat whatever it left there.
                                    unitConverter.convertLength(upDisplay, downDisplay,
                                            upSpinner.getText().toString(), downSpinner.getText().toString(),
                                            converterFormat, notationFormatter, converterState, context);

                                    upDisplay.setText(notationFormatter.format(upDisplay.getText().toString(), notation));
                                    downDisplay.setText(notationFormatter.format(downDisplay.getText().toString(), notation));

                                } else {

                                    // With equal units and an empty upper display nothing is
                                    // written. A non-empty upper value is copied, so "km" to "km"
                                    // shows the same number in both displays.
                                    if(!upDisplay.getText().toString().isEmpty()) {

                                        notationFormatter.prepareDisplays(upDisplay, downDisplay, notation);

                                        // The copy is taken after prepareDisplays, so the lower
                                        // display receives the upper text as that call left it;
                                        // both are then formatted the same way.
                                        downDisplay.setText(upDisplay.getText().toString());
                                        upDisplay.setText(notationFormatter.format(upDisplay.getText().toString(), notation));
                                        downDisplay.setText(notationFormatter.format(downDisplay.getText().toString(), notation));

                                    }

                                }

                                // Runs on every pick, whichever branch was taken, so text sizes
                                // and buttons follow the new labels even when nothing was
                                // converted.
                                unitConverter.fitResultTextSizes(upDisplay, downDisplay, context);
                                unitConverter.updateUnitButtons(upSpinner, downSpinner, context);

                                dialog.dismiss();

                                // Second pulse of this handler, fired after the dialog has been
                                // dismissed.
                                if(vibrationEnabled.equals("si")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));

                                    } else {

                                        vibrator.vibrate(20);

                                    }

                                }

                            }
                        })
                        .create()
                        .show();

            }
        });

        // Mirrors the upper handler but writes to downSpinner. convertLength still receives the
        // upper label first and the lower label second, so the side that changed does not alter
        // the argument order.
        downSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(vibrationEnabled.equals("si")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));

                    } else {

                        vibrator.vibrate(20);

                    }

                }

                new android.support.v7.app.AlertDialog.Builder(getContext())

                        .setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch(which) {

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

                                }

                                if(!upSpinner.getText().toString().equals(downSpinner.getText().toString())) {

                                    notationFormatter.prepareDisplays(upDisplay, downDisplay, notation);
                                    unitConverter.convertLength(upDisplay, downDisplay,
                                            upSpinner.getText().toString(), downSpinner.getText().toString(),
                                            converterFormat, notationFormatter, converterState, context);

                                    upDisplay.setText(notationFormatter.format(upDisplay.getText().toString(), notation));
                                    downDisplay.setText(notationFormatter.format(downDisplay.getText().toString(), notation));

                                } else {

                                    if(!upDisplay.getText().toString().isEmpty()) {

                                        notationFormatter.prepareDisplays(upDisplay, downDisplay, notation);

                                        downDisplay.setText(upDisplay.getText().toString());
                                        upDisplay.setText(notationFormatter.format(upDisplay.getText().toString(), notation));
                                        downDisplay.setText(notationFormatter.format(downDisplay.getText().toString(), notation));

                                    }

                                }

                                // Here the confirming pulse comes before sizing, the button update
                                // and dismissal, the reverse of the upper handler's order.
                                if(vibrationEnabled.equals("si")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));

                                    } else {

                                        vibrator.vibrate(20);

                                    }

                                }

                                unitConverter.fitResultTextSizes(upDisplay, downDisplay, context);
                                unitConverter.updateUnitButtons(upSpinner, downSpinner, context);

                                dialog.dismiss();

                            }
                        })
                        .create()
                        .show();

            }
        });

        // The returned view carries both listeners; the getters below read the view references
        // found in it.
        return rootView;

    }

    /**
     * Stores the context before calling super; the listeners pass this field on every converter
     * call.
     */
    @Override
    public void onAttach(Context context) {

        this.context = context;

        super.onAttach(context);

    }

    /**
     * Returns null until onCreateView has assigned the field.
     */
    public TextView getUpDisplay() {

        return upDisplay;

    }

    public TextView getDownDisplay() {

        return downDisplay;

    }

    /**
     * Call only after onCreateView, since upSpinner is null before then and this would throw
     * NullPointerException. Returns the label currently shown, such as "km".
     */
    public String getUpText() {

        return upSpinner.getText().toString();

    }

    public String getDownText() {

        return downSpinner.getText().toString();

    }

    /**
     * Hands out the button itself, so callers can read or change its label outside the dialog
     * flow.
     */
    public Button getUpSpinner() {

        return upSpinner;

    }

    public Button getDownSpinner() {

        return downSpinner;

    }

    /**
     * Like onResume, onPause and onStop, this only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
