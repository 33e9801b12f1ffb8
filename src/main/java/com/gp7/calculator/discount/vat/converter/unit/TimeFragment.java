/*
 * Drives a time converter screen: a themed layout with two result displays and two unit buttons,
 * configured from notation, vibration and font preferences read once when the view is created.
 * Each button opens a dialog over the unit list from R.array.scalatempo. The chosen row writes one
 * of twelve symbols onto that button; convertTime then runs on both displays when the two symbols
 * differ, or the upper display is copied down when they match. Both displays are then reformatted
 * for the notation, the buttons are refreshed through updateUnitButtons and text sizes are refit.
 * The fragment's converter, formatter and state objects are shared by both dialogs, and the
 * context stored in onAttach goes to each of those calls.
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
import android.support.annotation.Nullable;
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

public class TimeFragment extends android.support.v4.app.Fragment
{
    View rootView;

    /**
     * Upper and lower result displays; every conversion reads and rewrites both, whichever button
     * was changed.
     */
    TextView upperDisplay;

    TextView lowerDisplay;

    /**
     * The unit buttons double as the record of the selected units: their text is what gets
     * compared and what is passed to convertTime.
     */
    Button upButton;

    Button downButton;

    SharedPreferences prefs;

    Vibrator vibrator;

    /**
     * Cached once in onCreateView; the listeners below read these cached strings, not the
     * preferences, on every tap.
     */
    String notation;
    String theme;
    String fontStyle;
    String vibrationEnabled;

    ArrayAdapter<CharSequence> unitAdapter;

    /**
     * Created with the fragment and reused by every dialog choice from either button; the single
     * state object is passed to each convertTime call.
     */
    UnitConverter converter = new UnitConverter();
    NotationFormatter formatter = new NotationFormatter();
    ConversionState state = new ConversionState();
    /**
     * Set in onAttach, which precedes onCreateView, and passed to convertTime, updateUnitButtons
     * and fitResultTextSizes.
     */
    Context context;

    /**
     * Twelve symbols at indices 0 to 11, which must follow the order of R.array.scalatempo;
     * picking row 4, for example, puts "d" on the button. These exact strings are the unit names
     * convertTime receives.
     */
    String[] unitSymbols = new String[] {"ms", "s", "min", "h", "d", "w", "m", "y", "L", "Dec", "C", "Mil"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Preferences come from the private file named by R.string.pref_file; each read below
        // supplies a default that is used when its key is absent.
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");
        vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrationEnabled = prefs.getString(getString(R.string.vibrazione_memorizzata), "no");
        // Changes the default locale for the whole process; the separators are also set explicitly
        // below, so the format does not depend on this call alone.
        Locale.setDefault(Locale.US);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        // Up to eight fraction digits with comma grouping: 1234567.123456789 prints as
        // "1,234,567.12345679", the ninth digit rounding the eighth up. It is final because the
        // dialog listeners capture it.
        final DecimalFormat format = new DecimalFormat("#,###.########", symbols);
        // Defaults to "neon"; only the five case labels below assign a layout, and the lookups
        // after the switch need rootView to be set.
        theme = prefs.getString(getString(R.string.thema_memorizzato), "neon");

        // inflate the layout matching the saved theme
        switch (theme)
        {
            case "neon":
                rootView = inflater.inflate(R.layout.fragment_base_neon, container, false);
                break;
            case "classic":
                rootView = inflater.inflate(R.layout.fragment_base_classic, container, false);
                break;
            case "light":
                rootView = inflater.inflate(R.layout.fragment_base_light, container, false);
                break;
            case "minimal":
                rootView = inflater.inflate(R.layout.fragment_base_minimal, container, false);
                break;
            case "elegant":
                rootView = inflater.inflate(R.layout.fragment_base_elegant, container, false);
                break;
        }

        // The four ids are resolved in whichever theme layout was inflated, so each layout must
        // contain them.
        upperDisplay = (TextView)rootView.findViewById(R.id.updisplayconv);
        lowerDisplay = (TextView)rootView.findViewById(R.id.downdisplayconv);
        upButton = (Button)rootView.findViewById(R.id.spinnerUp);
        downButton = (Button)rootView.findViewById(R.id.spinnerDown);

        // Lets very long converted values stay on one line and scroll sideways.
        upperDisplay.setMovementMethod(new ScrollingMovementMethod());
        upperDisplay.setHorizontallyScrolling(true);
        lowerDisplay.setMovementMethod(new ScrollingMovementMethod());
        lowerDisplay.setHorizontallyScrolling(true);

        // The default "si" applies sans-serif to both displays; any other stored value keeps the
        // layout's typeface.
        fontStyle = prefs.getString(getString(R.string.stile_option), "si");
        if(fontStyle.equals("si")){
            upperDisplay.setTypeface(Typeface.SANS_SERIF);
            lowerDisplay.setTypeface(Typeface.SANS_SERIF);
        }

        // One adapter serves both buttons' dialogs, so the row indices mean the same units on
        // either side.
        unitAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scalatempo, R.layout.spinner_layout);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tap feedback of 20 ms, through VibrationEffect on API 26 and later and through
                // the older duration-only call below that.
                if (vibrationEnabled.equals("si"))
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    else vibrator.vibrate(20);
                }


                // A new dialog is built on each tap; the listener below does all the work once a
                // row is picked.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext())
                  .setAdapter(unitAdapter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Row index to symbol, 0 to 11; an index past 11 matches no case and
                            // the button keeps its previous text.
                            switch (which)
                            {
                                case 0:
                                    upButton.setText(unitSymbols[0]);
                                    break;

                                case 1:
                                    upButton.setText(unitSymbols[1]);
                                    break;

                                case 2:
                                    upButton.setText(unitSymbols[2]);
                                    break;

                                case 3:
                                    upButton.setText(unitSymbols[3]);
                                    break;

                                case 4:
                                    upButton.setText(unitSymbols[4]);
                                    break;

                                case 5:
                                    upButton.setText(unitSymbols[5]);
                                    break;

                                case 6:
                                    upButton.setText(unitSymbols[6]);
                                    break;

                                case 7:
                                    upButton.setText(unitSymbols[7]);
                                    break;

                                case 8:
                                    upButton.setText(unitSymbols[8]);
                                    break;

                                case 9:
                                    upButton.setText(unitSymbols[9]);
                                    break;

                                case 10:
                                    upButton.setText(unitSymbols[10]);
                                    break;

                                case 11:
                                    upButton.setText(unitSymbols[11]);
                                    break;
                            }

                            // Differing symbols trigger a conversion, with the upper symbol as the
                            // first unit and the lower as the second.
                            if(!upButton.getText().toString().equals(downButton.getText().toString())){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                // The converter sees the display text after prepareDisplays. Its
                                // output in both displays is then run through format for the
                                // saved notation. This branch runs even when the upper display is
                                // empty.
                                converter.convertTime(upperDisplay, lowerDisplay, upButton.getText().toString(), downButton.getText().toString(), format, formatter, state, context);
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            } else if(!upperDisplay.getText().toString().isEmpty()){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                // The copy happens between prepareDisplays and format, so the
                                // lower display is formatted from exactly the upper's prepared
                                // text. With both symbols equal and the upper display empty,
                                // neither display is touched.
                                lowerDisplay.setText(upperDisplay.getText().toString());
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            }
                            // Both handlers in this class refresh the buttons before refitting the
                            // text sizes.
                            converter.updateUnitButtons(upButton, downButton, context);
                            converter.fitResultTextSizes(upperDisplay, lowerDisplay, context);
                            // The dialog closes only after displays and buttons are updated; a
                            // confirming 20 ms pulse follows.
                            dialog.dismiss();
                            if (vibrationEnabled.equals("si"))
                            {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                else vibrator.vibrate(20);
                            }
                        }
                    }
                );

                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Mirrors the upper button's handler, but the chosen row changes only the lower button's
        // text.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (vibrationEnabled.equals("si"))
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    else vibrator.vibrate(20);
                }

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext())
                  .setAdapter(unitAdapter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same 0 to 11 mapping, written to the lower button.
                            switch (which)
                            {
                                case 0:
                                    downButton.setText(unitSymbols[0]);
                                    break;

                                case 1:
                                    downButton.setText(unitSymbols[1]);
                                    break;

                                case 2:
                                    downButton.setText(unitSymbols[2]);
                                    break;

                                case 3:
                                    downButton.setText(unitSymbols[3]);
                                    break;

                                case 4:
                                    downButton.setText(unitSymbols[4]);
                                    break;

                                case 5:
                                    downButton.setText(unitSymbols[5]);
                                    break;

                                case 6:
                                    downButton.setText(unitSymbols[6]);
                                    break;

                                case 7:
                                    downButton.setText(unitSymbols[7]);
                                    break;

                                case 8:
                                    downButton.setText(unitSymbols[8]);
                                    break;

                                case 9:
                                    downButton.setText(unitSymbols[9]);
                                    break;

                                case 10:
                                    downButton.setText(unitSymbols[10]);
                                    break;

                                case 11:
                                    downButton.setText(unitSymbols[11]);
                                    break;
                            }

                            // Arguments keep the upper-then-lower order whichever button changed,
                            // so the pair of units passed to convertTime depends only on what the
                            // two buttons show.
                            if(!upButton.getText().toString().equals(downButton.getText().toString())){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                converter.convertTime(upperDisplay, lowerDisplay, upButton.getText().toString(), downButton.getText().toString(), format, formatter, state, context);
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            } else if(!upperDisplay.getText().toString().isEmpty()){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                lowerDisplay.setText(upperDisplay.getText().toString());
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            }
                            // Here the confirming pulse comes before the button refresh, the text
                            // refit and the dismissal.
                            if (vibrationEnabled.equals("si"))
                            {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                else vibrator.vibrate(20);
                            }
                            converter.updateUnitButtons(upButton, downButton, context);
                            converter.fitResultTextSizes(upperDisplay, lowerDisplay, context);
                            dialog.dismiss();
                        }

                    });

                // Created and shown on each tap; only the local variable refers to it, so nothing
                // holds the dialog after the listener returns.
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

        return rootView;
    }

    /**
     * Captures the context before the view exists; the dialog listeners set up in onCreateView use
     * it later.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * These getters hand out fields set in onCreateView and return null before it runs.
     */
    public TextView getUpDisplay()
    {
        return upperDisplay;
    }

    public TextView getDownDisplay()
    {
        return lowerDisplay;
    }

    /**
     * Only delegates to the superclass; no extra setup happens at this stage.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the current upper unit symbol; upButton is null until onCreateView runs, so an earlier
     * call throws a NullPointerException.
     */
    public String getUpText(){
        return upButton.getText().toString();
    }

    public String getDownText(){
        return downButton.getText().toString();
    }

    /**
     * Return the button views themselves; text set through them is what the next dialog choice
     * compares and passes to convertTime as a unit.
     */
    public Button getUpButton() {
        return upButton;
    }

    public Button getDownButton() {
        return downButton;
    }
}
