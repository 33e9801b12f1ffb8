package com.gp7.calculator.discount.vat.converter.unit;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EmptyStackException;
import java.util.Locale;

/**
 * An activity with fifteen converter pages chosen by a TabLayout and a memory list of saved items.
 * onResume applies stored settings and any pending value stored under the calcolovolante key.
 */
public class Convertitore extends AppCompatActivity {

    //Atttributi di classe
    Context context = this;
    UnitConverter converter = new UnitConverter();
    NotationFormatter formatter = new NotationFormatter();
    ConversionState conversionHistory = new ConversionState();
    UnitConverterFragment2 firstPanel = new UnitConverterFragment2();
    AreaPanel areaPanel = new AreaPanel();
    ThirdUnitPanel thirdPanel = new ThirdUnitPanel();
    ConverterFragment fourthPanel = new ConverterFragment();
    UnitConverterFragment fifthPanel = new UnitConverterFragment();
    TemperatureFragment sixthPanel = new TemperatureFragment();
    PressurePanel pressurePanel = new PressurePanel();
    ConverterFragment2 eighthPanel = new ConverterFragment2();
    NinthUnitPanel ninthPanel = new NinthUnitPanel();
    ConversionHelper conversionHelper = new ConversionHelper();
    AnglePanel anglePanel = new AnglePanel();
    TimeFragment fuelPanel = new TimeFragment();
    TemperaturePanel temperaturePanel = new TemperaturePanel();
    LinearLayout memoryContainer;
    TabLayout tabLayout;
    ConversionFragment fourteenthPanel = new ConversionFragment();
    CurrencyPanel currencyPanel = new CurrencyPanel();
    Vibrator vibrator;
    /**
     * Only hasCheckedItems gets an initial value here; notationOption and operatorColorOption stay
     * null until onResume reads them.
     */
    String notationOption, operatorColorOption,hasCheckedItems = "si";
    /**
     * Likewise only hasHiddenItems is initialised; soundSetting, lastOperator and pendingText stay
     * null until the first onResume.
     */
    String soundSetting, lastOperator, pendingText,hasHiddenItems = "NO";
    ImageButton showAllButton;

    @Override
    protected void onResume() {
        /*
        Collects settings and updates the display
         */
        Locale.setDefault(Locale.US);
        // The default locale has just been forced to US, and the separators are still set
        // explicitly, so df always uses '.' for decimals and ',' for grouping whatever the device
        // language.
        DecimalFormatSymbols simboli = new DecimalFormatSymbols();
        simboli.setDecimalSeparator('.');
        simboli.setGroupingSeparator(',');
        // Groups of three digits, at most eight decimals, no trailing zeros. For example 1234567.5
        // becomes "1,234,567.5", and 0.123456789 becomes "0.12345679" under the default half-even
        // rounding.
        DecimalFormat df = new DecimalFormat("#,###.########", simboli);
        SharedPreferences settings = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editore = settings.edit();
        notationOption = settings.getString(getString(R.string.notazione_scelta), "Default");
        operatorColorOption = settings.getString(getString(R.string.operator_color), "si");
        soundSetting = settings.getString(getString(R.string.vibrazione_memorizzata), "no");
        // lastOperator holds the keep-screen-on choice read from the ScreenONoption key.
        lastOperator = settings.getString(getString(R.string.ScreenONoption_memorizzata), "no");
        pendingText = settings.getString(getString(R.string.stile_option), "si");
        // These are two separate checks. "no" clears the flag and "si" sets it, and any other
        // stored value leaves the window flag as it was.
        if (lastOperator.equals("no")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (lastOperator.equals("si")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Button dotButton = (Button) findViewById(R.id.puntoCONV);
        // Only the exact value "Italiana" gives a comma; the "Default" fallback and any other
        // value give a dot.
        dotButton.setText(notationOption.equals("Italiana") ? "," : ".");
        String calcolovolanteEseguito = settings.getString(getString(R.string.calcolovolanteEseguito), "no");
        // A value stored under the calcolovolante key is applied only while this flag reads "si".
        // If that key is missing, an empty string is formatted and placed on the current page.
        if (calcolovolanteEseguito.equals("si")) {
            String ans = settings.getString(getString(R.string.calcolovolante), "");
            ans = converter.formatScientificNotation(ans,df);
            try {
                // Only positions 0 to 14 are handled. Any other value, such as -1 when no tab is
                // selected, writes nothing, but the pending value is still marked as used below.
                switch (tabLayout.getSelectedTabPosition()) {
                    /*
                    Three steps are performed:
                    1. Update the number and convert it
                    2. Format the number based on notation
                    3. Adjust font size to maintain readability
                    The operations vary based on the page number, which identifies the selected fragment/page.
                    */ //Page-0
                    case 0:
                        // The raw value is placed in the upper display before the conversion,
                        // which is given that display.
                        firstPanel.getUpDisplay().setText(ans);
                        // When the two texts differ, the converter fills the lower display. When
                        // they match and neither is empty, the value is copied unchanged. When
                        // they match and are empty, the lower display keeps its previous text.
                        if(!firstPanel.getUpText().equals(firstPanel.getDownText())){
                            converter.convertLength(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(),
                                    firstPanel.getUpText(), firstPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!firstPanel.getUpText().isEmpty() && !firstPanel.getDownText().isEmpty()){
                            firstPanel.getDownDisplay().setText(firstPanel.getUpDisplay().getText().toString());
                        }
                        // Formatting runs after the conversion, so the converter works on the
                        // value as df produced it, not on the notation-specific text. Every other
                        // page keeps this same order.
                        firstPanel.getUpDisplay().setText(formatter.format(firstPanel.getUpDisplay().getText().toString(), notationOption));
                        firstPanel.getDownDisplay().setText(formatter.format(firstPanel.getDownDisplay().getText().toString(), notationOption));
                        // Sizes are fitted last, once both displays hold their final strings.
                        converter.fitResultTextSizes(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(),getBaseContext());
                        break; //page-1
                    case 1:
                        areaPanel.getUpDisplay().setText(ans);
                        if(!areaPanel.getUpText().equals(areaPanel.getDownText())){
                            converter.convertArea(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(),
                                    areaPanel.getUpText(), areaPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!areaPanel.getUpText().isEmpty() && !areaPanel.getDownText().isEmpty()){
                            areaPanel.getDownDisplay().setText(areaPanel.getUpDisplay().getText().toString());
                        }
                        areaPanel.getUpDisplay().setText(formatter.format(areaPanel.getUpDisplay().getText().toString(), notationOption));
                        areaPanel.getDownDisplay().setText(formatter.format(areaPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(),getBaseContext());
                        break; //page-2
                    case 2:
                        thirdPanel.getUpDisplay().setText(ans);
                        if(!thirdPanel.getUpText().equals(thirdPanel.getDownText())){
                            converter.convertVolume(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(),
                                    thirdPanel.getUpText(), thirdPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!thirdPanel.getUpText().isEmpty() && !thirdPanel.getDownText().isEmpty()){
                            thirdPanel.getDownDisplay().setText(thirdPanel.getUpDisplay().getText().toString());
                        }
                        thirdPanel.getUpDisplay().setText(formatter.format(thirdPanel.getUpDisplay().getText().toString(), notationOption));
                        thirdPanel.getDownDisplay().setText(formatter.format(thirdPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(),getBaseContext());
                        break; //page-3
                    case 3:
                        fourthPanel.getUpDisplay().setText(ans);
                        if(!fourthPanel.getUpText().equals(fourthPanel.getDownText())){
                            converter.convert2(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(),
                                    fourthPanel.getUpText(), fourthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!fourthPanel.getUpText().isEmpty() && !fourthPanel.getDownText().isEmpty()){
                            fourthPanel.getDownDisplay().setText(fourthPanel.getUpDisplay().getText().toString());
                        }
                        fourthPanel.getUpDisplay().setText(formatter.format(fourthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourthPanel.getDownDisplay().setText(formatter.format(fourthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(),getBaseContext());
                        break; // page-4
                    case 4:
                        fifthPanel.getUpDisplay().setText(ans);
                        if(!fifthPanel.getUpText().equals(fifthPanel.getDownText())){
                            converter.convertDensity(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(),
                                    fifthPanel.getUpText(), fifthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!fifthPanel.getUpText().isEmpty() && !fifthPanel.getDownText().isEmpty()){
                            fifthPanel.getDownDisplay().setText(fifthPanel.getUpDisplay().getText().toString());
                        }
                        fifthPanel.getUpDisplay().setText(formatter.format(fifthPanel.getUpDisplay().getText().toString(), notationOption));
                        fifthPanel.getDownDisplay().setText(formatter.format(fifthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(),getBaseContext());
                        break; //page-5
                    case 5:
                        sixthPanel.getUpDisplay().setText(ans);
                        if(!sixthPanel.getUpText().equals(sixthPanel.getDownText())){
                            converter.convertTemperature(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(),
                                    sixthPanel.getUpText(), sixthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!sixthPanel.getUpText().isEmpty() && !sixthPanel.getDownText().isEmpty()){
                        sixthPanel.getDownDisplay().setText(sixthPanel.getUpDisplay().getText().toString());
                    }
                        sixthPanel.getUpDisplay().setText(formatter.format(sixthPanel.getUpDisplay().getText().toString(), notationOption));
                        sixthPanel.getDownDisplay().setText(formatter.format(sixthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(),getBaseContext());
                        break; //page-6
                    case 6:
                        pressurePanel.getUpDisplay().setText(ans);
                        if(!pressurePanel.getUpText().equals(pressurePanel.getDownText())){
                            // On this page the pressurePanel fields are paired with convertPower.
                            // The converter method, not the field name, decides which units are
                            // used, and the same holds on every page.
                            converter.convertPower(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(),
                                    pressurePanel.getUpText(), pressurePanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!pressurePanel.getUpText().isEmpty() && !pressurePanel.getDownText().isEmpty()){
                            pressurePanel.getDownDisplay().setText(pressurePanel.getUpDisplay().getText().toString());
                        }
                        pressurePanel.getUpDisplay().setText(formatter.format(pressurePanel.getUpDisplay().getText().toString(), notationOption));
                        pressurePanel.getDownDisplay().setText(formatter.format(pressurePanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(),getBaseContext());
                        break; //page-7
                    case 7:
                        eighthPanel.getUpDisplay().setText(ans);
                        if(!eighthPanel.getUpText().equals(eighthPanel.getDownText())){
                            converter.convertPressure(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(),
                                    eighthPanel.getUpText(), eighthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!eighthPanel.getUpText().isEmpty() && !eighthPanel.getDownText().isEmpty()){
                            eighthPanel.getDownDisplay().setText(eighthPanel.getUpDisplay().getText().toString());
                        }
                        eighthPanel.getUpDisplay().setText(formatter.format(eighthPanel.getUpDisplay().getText().toString(), notationOption));
                        eighthPanel.getDownDisplay().setText(formatter.format(eighthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(),getBaseContext());
                        break; //page-8
                    case 8:
                        ninthPanel.getUpDisplay().setText(ans);
                        if(!ninthPanel.getUpText().equals(ninthPanel.getDownText())){
                            converter.convertForceUnit(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(),
                                    ninthPanel.getUpText(), ninthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!ninthPanel.getUpText().isEmpty() && !ninthPanel.getDownText().isEmpty()){
                            ninthPanel.getDownDisplay().setText(ninthPanel.getUpDisplay().getText().toString());
                        }
                        ninthPanel.getUpDisplay().setText(formatter.format(ninthPanel.getUpDisplay().getText().toString(), notationOption));
                        ninthPanel.getDownDisplay().setText(formatter.format(ninthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(),getBaseContext());
                        break; //page-9
                    case 9:
                        conversionHelper.getUpDisplay().setText(ans);
                        if(!conversionHelper.getUpText().equals(conversionHelper.getDownText())){
                            converter.convertEnergy(conversionHelper.getUpDisplay(), conversionHelper.getDownDisplay(),
                                    conversionHelper.getUpText(), conversionHelper.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!conversionHelper.getUpText().isEmpty() && !conversionHelper.getDownText().isEmpty()){
                            conversionHelper.getDownDisplay().setText(conversionHelper.getUpDisplay().getText().toString());
                        }
                        conversionHelper.getUpDisplay().setText(formatter.format(conversionHelper.getUpDisplay().getText().toString(), notationOption));
                        conversionHelper.getDownDisplay().setText(formatter.format(conversionHelper.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(conversionHelper.getUpDisplay(), conversionHelper.getDownDisplay(),getBaseContext());
                        break; //page-10
                    case 10:
                        anglePanel.getUpDisplay().setText(ans);
                        if(!anglePanel.getUpText().equals(anglePanel.getDownText())){
                            converter.convertSpeed(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(),
                                    anglePanel.getUpText(), anglePanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!anglePanel.getUpText().isEmpty() && !anglePanel.getDownText().isEmpty()){
                            anglePanel.getDownDisplay().setText(anglePanel.getUpDisplay().getText().toString());
                        }
                        anglePanel.getUpDisplay().setText(formatter.format(anglePanel.getUpDisplay().getText().toString(), notationOption));
                        anglePanel.getDownDisplay().setText(formatter.format(anglePanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(),getBaseContext());
                        break; //page-11
                    case 11:
                        fuelPanel.getUpDisplay().setText(ans);
                        if(!fuelPanel.getUpText().equals(fuelPanel.getDownText())){
                            converter.convert(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(),
                                    fuelPanel.getUpText(), fuelPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!fuelPanel.getUpText().isEmpty() && !fuelPanel.getDownText().isEmpty()){
                            fuelPanel.getDownDisplay().setText(fuelPanel.getUpDisplay().getText().toString());
                        }
                        fuelPanel.getUpDisplay().setText(formatter.format(fuelPanel.getUpDisplay().getText().toString(), notationOption));
                        fuelPanel.getDownDisplay().setText(formatter.format(fuelPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(),getBaseContext());
                        break; //page-12
                    case 12:
                        temperaturePanel.getUpDisplay().setText(ans);
                        if(!temperaturePanel.getUpText().equals(temperaturePanel.getDownText())){
                            converter.convertAngle(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(),
                                    temperaturePanel.getUpText(), temperaturePanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!temperaturePanel.getUpText().isEmpty() && !temperaturePanel.getDownText().isEmpty()){
                            temperaturePanel.getDownDisplay().setText(temperaturePanel.getUpDisplay().getText().toString());
                        }
                        temperaturePanel.getUpDisplay().setText(formatter.format(temperaturePanel.getUpDisplay().getText().toString(), notationOption));
                        temperaturePanel.getDownDisplay().setText(formatter.format(temperaturePanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(),getBaseContext());
                        break; //page-13
                    case 13:
                        fourteenthPanel.getUpDisplay().setText(ans);
                        if(!fourteenthPanel.getUpText().equals(fourteenthPanel.getDownText())){
                            converter.applyUnitMultiplier(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(),
                                    fourteenthPanel.getUpText(), fourteenthPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!fourteenthPanel.getUpText().isEmpty() && !fourteenthPanel.getDownText().isEmpty()){
                            fourteenthPanel.getDownDisplay().setText(fourteenthPanel.getUpDisplay().getText().toString());
                        }
                        fourteenthPanel.getUpDisplay().setText(formatter.format(fourteenthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourteenthPanel.getDownDisplay().setText(formatter.format(fourteenthPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(),getBaseContext());
                        break; //page-14
                    case 14:
                        currencyPanel.getUpDisplay().setText(ans);
                        if(!currencyPanel.getUpText().equals(currencyPanel.getDownText())){
                            converter.convertFuelEconomy(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(),
                                    currencyPanel.getUpText(), currencyPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!currencyPanel.getUpText().isEmpty() && !currencyPanel.getDownText().isEmpty()){
                            currencyPanel.getDownDisplay().setText(currencyPanel.getUpDisplay().getText().toString());
                        }
                        currencyPanel.getUpDisplay().setText(formatter.format(currencyPanel.getUpDisplay().getText().toString(), notationOption));
                        currencyPanel.getDownDisplay().setText(formatter.format(currencyPanel.getDownDisplay().getText().toString(), notationOption));
                        converter.fitResultTextSizes(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(),getBaseContext());
                        break;}

            } catch (NumberFormatException | EmptyStackException E) {
                // Only NumberFormatException and EmptyStackException are caught. The user sees a
                // short "error" toast, and the page keeps whatever was written before the failure.
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            }
            // The flag is cleared after the try/catch, so a pending value is applied at most once,
            // even when its conversion failed or no case matched.
            editore.putString(getString(R.string.calcolovolanteEseguito), "no");
            editore.apply();
        }
        super.onResume();
    }

    public void shareitemsaved(View view) {
        // Captures the saved item as an image and shares it
        if (soundSetting.equals("si")) {
            // Each tap gives a 20 ms buzz. API 26 and later take a VibrationEffect; older versions
            // use the plain duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(20);
            }
        }
        // The tapped view sits two levels below the saved item's row. That row must be a
        // LinearLayout whose child 3 is the button row and whose child 0 holds the CheckBox at
        // index 1; any other shape fails the casts.
        LinearLayout parentView = (LinearLayout) view.getParent().getParent();
        View buttonView = parentView.getChildAt(3);
        // Remove the fourth child before capturing the view
        parentView.removeViewAt(3);
        LinearLayout innerWrap = (LinearLayout) parentView.getChildAt(0);
        CheckBox checkbox = (CheckBox) innerWrap.getChildAt(1);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the captured image has the
        // same layout as the screen.
        checkbox.setVisibility(View.INVISIBLE);
        Bitmap mybitmap = viewToBitmap(parentView);
        checkbox.setVisibility(View.VISIBLE);
        // addView without an index appends, so the button row returns to position 3 only when the
        // row held exactly four children; with more children it ends up last. The row is restored
        // before the try block, so a failed save or share still leaves it whole.
        parentView.addView(buttonView);
        try {
            // initialize the file to save bitmap
            File cachePath = new File(getExternalCacheDir(), "logicchip.png");
            FileOutputStream fileOutputStream = new FileOutputStream(cachePath);
            // PNG is lossless; the quality argument of 100 is ignored for this format.
            mybitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // make the file readable by its owner
            cachePath.setReadable(true, true);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
            shareIntent.setType("image/png");

            String subject = getResources().getString(R.string.app_name);
            String body = getResources().getString(R.string.textShare);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(shareIntent, "Share image via"));
        } catch (Exception e) {
            // Any exception in saving or sharing is only printed; the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Undoes the memory filter. Nothing happens while showAllButton is GONE.
     */
    public void undofilterMemoryCONV(View view) {
        if (showAllButton.getVisibility() != View.GONE) {
            //reset all changes inside the memory folder
            if (soundSetting.equals("si")) {
                // The vibration fires before the loop, even when no row turns out to change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(20);
                }
            }
            // Each child must be a LinearLayout whose first child is a LinearLayout with the
            // CheckBox at index 1. Only unchecked rows are shown again; checked rows keep their
            // current visibility.
            for (int i = 0; i < memoryContainer.getChildCount(); i++) {
                LinearLayout element = (LinearLayout) memoryContainer.getChildAt(i);
                LinearLayout center = (LinearLayout) element.getChildAt(0);
                CheckBox check = (CheckBox) center.getChildAt(1);
                // The flags are reset and the button hidden only when at least one unchecked row
                // exists. If every row is checked, the filter stays as it was.
                if (!check.isChecked()) {
                    element.setVisibility(View.VISIBLE);
                    // This flag is stored as upper-case "NO", unlike the lower-case "si"/"no" of
                    // the settings, and String.equals is case-sensitive.
                    hasHiddenItems = "NO";
                    hasCheckedItems = "si";
                    showAllButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
