/*
 * Builds a temperature converter screen with two result displays and two unit buttons. Its layout
 * follows the saved theme, and its notation, vibration and font preferences are read once in
 * onCreateView. Tapping either button opens a dialog of units, and the chosen row writes a symbol
 * onto that button. If the two buttons then differ, both displays and both symbols go to
 * convertTemperature; if they match, the upper display is copied into the lower one. Either path
 * runs prepareDisplays first and formats both displays for the notation afterwards, then resizes
 * text and refreshes the buttons, passing along the context captured in onAttach.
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

public class TemperatureFragment extends android.support.v4.app.Fragment
{
    /**
     * Root of the inflated themed layout; it stays null until the theme switch in onCreateView
     * assigns it, and every view lookup goes through it.
     */
    View rootView;

    SharedPreferences prefs;

    TextView upperDisplay;
    TextView lowerDisplay;

    Button upButton;
    Button downButton;

    /**
     * These preference values are read only in onCreateView, so a change made elsewhere takes
     * effect only when the view is created again.
     */
    String notation;
    String theme;
    String fontStyle;

    Vibrator vibrator;
    String vibrationEnabled;

    ArrayAdapter<CharSequence> unitAdapter;

    /**
     * One converter, formatter and state object per fragment, shared by both button dialogs; the
     * same state object is passed to every conversion from either button.
     */
    UnitConverter converter = new UnitConverter();
    NotationFormatter formatter = new NotationFormatter();
    ConversionState state = new ConversionState();
    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onCreateView, so it is
     * already set when a dialog choice passes it to the converter.
     */
    Context context;

    /**
     * Index i is the symbol written onto a button when dialog row i is picked, so this order must
     * follow the entries of R.array.scalatemperatura. The button text then serves both as the unit
     * argument to convertTemperature and as the value compared to decide whether a conversion is
     * needed at all.
     */
    String[] unitSymbols = new String[] {"°C", "K", "°F", "°R"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        notation = prefs.getString(getString(R.string.notazione_scelta), "Default");
        vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrationEnabled = prefs.getString(getString(R.string.vibrazione_memorizzata), "no");
        // Sets the default locale for the whole process, not just this fragment, so other
        // default-locale formatting also follows US rules from here on.
        Locale.setDefault(Locale.US);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        // Groups the integer part in threes with commas and keeps at most eight fraction digits:
        // 1234.5 prints as "1,234.5", and 1.123456789 prints as "1.12345679" because the ninth
        // digit rounds the eighth up. It is declared final so the anonymous dialog listeners can
        // capture it.
        final DecimalFormat format = new DecimalFormat("#,###.########", symbols);
        // Falls back to "neon" when nothing is stored; the switch below inflates a layout only for
        // its five exact values, and the findViewById calls that follow need rootView to be set.
        theme = prefs.getString(getString(R.string.thema_memorizzato), "neon");

        // inflate the layout matching the saved theme
        switch (theme){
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

        // The same four view ids are looked up whichever of the five layouts was inflated, so
        // every theme layout has to define them.
        upperDisplay = (TextView)rootView.findViewById(R.id.updisplayconv);
        lowerDisplay = (TextView)rootView.findViewById(R.id.downdisplayconv);
        upButton = (Button)rootView.findViewById(R.id.spinnerUp);
        downButton = (Button)rootView.findViewById(R.id.spinnerDown);

        // Horizontal scrolling keeps a long result on one line that the user can drag sideways,
        // instead of wrapping it.
        upperDisplay.setMovementMethod(new ScrollingMovementMethod());
        upperDisplay.setHorizontallyScrolling(true);
        lowerDisplay.setMovementMethod(new ScrollingMovementMethod());
        lowerDisplay.setHorizontallyScrolling(true);

        // The default "si" gives a fresh install sans-serif displays; any other stored value keeps
        // the layout's own typeface.
        fontStyle = prefs.getString(getString(R.string.stile_option), "si");
        if(fontStyle.equals("si")){
            upperDisplay.setTypeface(Typeface.SANS_SERIF);
            lowerDisplay.setTypeface(Typeface.SANS_SERIF);
        }

        // Both buttons share this adapter, so both dialogs list the same units in the order of
        // R.array.scalatemperatura.
        unitAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scalatemperatura, R.layout.spinner_layout);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A 20 ms pulse on tap when vibration is set to "si"; VibrationEffect exists only
                // from API 26 (O), so older devices use the duration-only overload.
                if (vibrationEnabled.equals("si"))
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                    else vibrator.vibrate(20);
                }

                // A fresh dialog is built on every tap, each backed by the same shared adapter.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext())
                  .setAdapter(unitAdapter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Maps the picked row to its symbol; a row index above 3 matches no
                            // case and leaves the button text as it was.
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
                            }

                            // Different units: the displays go through prepareDisplays,
                            // convertTemperature then receives them with the upper symbol first
                            // and the lower second, and both results are formatted for the
                            // notation.
                            if(!upButton.getText().toString().equals(downButton.getText().toString())){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                converter.convertTemperature(upperDisplay, lowerDisplay, upButton.getText().toString(), downButton.getText().toString(), format, formatter, state, context);
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            } else if(!upperDisplay.getText().toString().isEmpty()){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                lowerDisplay.setText(upperDisplay.getText().toString());
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            }

                            // Runs after the displays hold their final formatted text, so sizing
                            // works on what is actually shown.
                            converter.fitResultTextSizes(upperDisplay, lowerDisplay, context);
                            converter.updateUnitButtons(upButton, downButton, context);

                            dialog.dismiss();

                            // A second 20 ms pulse confirms the choice after the dialog is
                            // dismissed.
                            if (vibrationEnabled.equals("si"))
                            {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                else vibrator.vibrate(20);
                            }
                        }
                    });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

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
                            // Same row-to-symbol mapping as the upper dialog, applied to the lower
                            // button.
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
                            }

                            // The symbols are passed in upper-then-lower order here too, so which
                            // button was changed does not alter the order of units given to
                            // convertTemperature.
                            if(!upButton.getText().toString().equals(downButton.getText().toString())){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                converter.convertTemperature(upperDisplay, lowerDisplay, upButton.getText().toString(), downButton.getText().toString(), format, formatter, state, context);
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            } else if(!upperDisplay.getText().toString().isEmpty()){
                                formatter.prepareDisplays(upperDisplay, lowerDisplay, notation);
                                lowerDisplay.setText(upperDisplay.getText().toString());
                                upperDisplay.setText(formatter.format(upperDisplay.getText().toString(), notation));
                                lowerDisplay.setText(formatter.format(lowerDisplay.getText().toString(), notation));
                            }

                            // In this handler the confirming pulse fires before resizing, button
                            // refresh and dismissal.
                            if (vibrationEnabled.equals("si"))
                            {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                                else vibrator.vibrate(20);
                            }

                            converter.fitResultTextSizes(upperDisplay, lowerDisplay, context);
                            converter.updateUnitButtons(upButton, downButton, context);
                            dialog.dismiss();
                        }

                    });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

        return rootView;
    }

    /**
     * Stores the attaching context for the converter calls made later from the dialogs.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * These getters return fields assigned in onCreateView, so they return null if called before
     * the view exists.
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
     * Reads the current upper unit symbol; upButton is assigned only in onCreateView, so an
     * earlier call throws a NullPointerException.
     */
    public String getUpText(){
        return upButton.getText().toString();
    }

    public String getDownText(){
        return downButton.getText().toString();
    }

    public Button getUpButton() {
        return upButton;
    }

    public Button getDownButton() {
        return downButton;
    }
}
