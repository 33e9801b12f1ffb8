package com.gp7.calculator.discount.vat.converter.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.nfc.Tag;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This activity hosts fifteen conversion panels in tabs, plus a drawer list of saved values that
 * can be recalled, pinned, filtered and deleted.
 */
public class Convertitore extends android.support.v7.app.AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    TabsAdapter tabsAdapter;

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
    ConversionHelper tenthPanel = new ConversionHelper();
    AnglePanel anglePanel = new AnglePanel();
    TimeFragment fuelPanel = new TimeFragment();
    TemperaturePanel temperaturePanel = new TemperaturePanel();
    ConversionFragment fourteenthPanel = new ConversionFragment();
    CurrencyPanel currencyPanel = new CurrencyPanel();

    Tag firstTabTag;
    Tag secondTabTag;
    Tag thirdTabTag;
    Tag fourthTabTag;
    Tag fifthTabTag;
    Tag sixthTabTag;
    Tag seventhTabTag;
    Tag eighthTabTag;
    Tag ninthTabTag;
    Tag tenthTabTag;
    Tag eleventhTabTag;
    Tag twelfthTabTag;
    Tag thirteenthTabTag;
    Tag fourteenthTabTag;
    Tag fifteenthTabTag;


    SQLiteDatabase db;
    Cursor cursor;

    int tabCount;
    String notationOption;
    String soundSetting;
    int highlightColor;
    String operatorColorOption;

    int itemCount;
    Button actionButton1;
    Button actionButton2;
    Button actionButton3;
    Button actionButton4;
    Button actionButton5;
    Button actionButton6;
    Button actionButton7;
    Button actionButton8;
    Button actionButton9;
    Button actionButton10;
    Button actionButton11;
    Button actionButton12;
    Button actionButton13;
    Button actionButton14;
    Button actionButton15;

    String lastInput;
    String lastOperator;
    String pendingText;
    Vibrator vibrator;
    private DrawerLayout drawerLayout;
    ImageButton menuButton;

    //variabiles
    LinearLayout memoria;
    ImageButton mostraTutti;
    ConversionResult dbHelper;
    /**
     * The flag is set to "SI" when filterMemoryCONV hides rows, and reset to "NO" when "delete
     * all" hides the show-all button. It is compared case-sensitively.
     */
    String TuttiNascosti="NO";
    /**
     * This stays "si" until a pinned row is met during filtering. It is compared in lower case.
     */
    String CalcoliProtetti="si";
    CheckBox ck;




    /**
     * Being static, the timestamp is shared by all instances and survives recreation of the
     * activity. Starting at 0 makes the first press always show the hint.
     */
    private static long lastBackPressTime = 0;


    /**
     * This renders a view into an ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            // Without a background, white is painted first so the image does not come out
            // transparent.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * This colours every operator symbol in the TextView with the colour resource held in
     * highlightColor.
     */
    private void highlightOperators(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("[\\\\^]|[×]|[%]|[+]|[-]|[÷]|[√]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();

            // A new span is created for each match because Android moves, rather than duplicates,
            // a span object that is set again on the same text.
            ForegroundColorSpan colourSpan =
                    new ForegroundColorSpan(getResources().getColor(highlightColor));

            if (start < 0) {
                break;
            }
            // The span covers exactly the matched character, from start up to matcher.end(), and
            // excludes text typed at either edge.
            spannableString.setSpan(colourSpan, start, start + matcher.end() - matcher.start(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Replacing the text with the spannable copy keeps the characters unchanged and only adds
        // colour.
        textView.setText(spannableString);
    }

    /**
     * The order of these calls sets each panel's tab position. additemsaved relies on this order
     * when it switches on the selected position.
     */
    public void setupTabs(ViewPager viewPager) {
        tabsAdapter.addFragment(firstPanel, getResources().getString(R.string.Tab1), firstTabTag);
        tabsAdapter.addFragment(areaPanel, getResources().getString(R.string.Tab2), secondTabTag);
        tabsAdapter.addFragment(thirdPanel, getResources().getString(R.string.Tab3), thirdTabTag);
        tabsAdapter.addFragment(fourthPanel, getResources().getString(R.string.Tab4), fourthTabTag);
        tabsAdapter.addFragment(fifthPanel, getResources().getString(R.string.Tab5), fifthTabTag);
        tabsAdapter.addFragment(sixthPanel, getResources().getString(R.string.Tab6), sixthTabTag);
        tabsAdapter.addFragment(pressurePanel, getResources().getString(R.string.Tab7), seventhTabTag);
        tabsAdapter.addFragment(eighthPanel, getResources().getString(R.string.Tab8), eighthTabTag);
        tabsAdapter.addFragment(ninthPanel, getResources().getString(R.string.Tab9), ninthTabTag);
        tabsAdapter.addFragment(tenthPanel, getResources().getString(R.string.Tab10), tenthTabTag);
        tabsAdapter.addFragment(anglePanel, getResources().getString(R.string.Tab11), eleventhTabTag);
        tabsAdapter.addFragment(fuelPanel, getResources().getString(R.string.Tab12), twelfthTabTag);
        tabsAdapter.addFragment(temperaturePanel, getResources().getString(R.string.Tab13), thirteenthTabTag);
        tabsAdapter.addFragment(fourteenthPanel, getResources().getString(R.string.Tab14), fourteenthTabTag);
        tabsAdapter.addFragment(currencyPanel, getResources().getString(R.string.Tab15), fifteenthTabTag);


        // The adapter is attached only after all fifteen fragments are added, so the pager sees
        // the full list at once.
        viewPager.setAdapter(tabsAdapter);
    }

    /**************************    ||||| DATABASE-MEMORIA COVERTITORE |||||    *************************************************/


    public void additemsaved(View view) {

        // Haptic feedback runs only when soundSetting is exactly "si". VibrationEffect exists from
        // API 26, and older devices use the plain duration call. Both give a 20 ms pulse.
        if (soundSetting.equals("si")) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // API 26
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Legacy
                vibrator.vibrate(20);
            }
        }

        // This changes the default locale for the whole process, not only this method, so later
        // formatting anywhere in the app uses US conventions.
        Locale.setDefault(Locale.US);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');
        // The pattern gives comma grouping and up to eight fraction digits, with trailing zeros
        // dropped. For example, 1234567.123456789 becomes "1,234,567.12345679", and 2.50 becomes
        // "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.########", otherSymbols);

        //btn a tag
        long myBtn = (long) ((View) view.getParent().getParent()).getTag();

        // The cursor holds the stored value in column 0 for the row whose id matches the tag.
        db = this.dbHelper.getReadableDatabase();

        Cursor savedCursor = this.dbHelper.querySavedItem(myBtn, db);

        // Each returned row is applied to the currently selected tab in turn, so if several rows
        // match, the last one left on the displays wins.
        while (savedCursor.moveToNext()) {
            try {

                String m1 = savedCursor.getString(0); //recupero valore db

                // Stored values are read with the "Default" notation. They are shown in the user's
                // notationOption only after conversion.
                String s2 = formatter.parseNotation(m1, "Default");

                // Positions 0 to 14 follow the order in which setupTabs adds the panels, so
                // reordering the addFragment calls also requires reordering these cases. A
                // position outside 0 to 14 matches no case and the saved value is ignored.
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:// FirstTagselected

                        firstPanel.getUpDisplay().setText(s2);

                        // When the upper and lower texts differ, the tab's converter fills the
                        // lower display. When they are equal and both non-empty, the value is
                        // copied unchanged. When both are empty, the lower display is left as it
                        // was.
                        if (!firstPanel.getUpText().equals(firstPanel.getDownText())) {
                            converter.convertFirstTab(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(), firstPanel.getUpText(), firstPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!firstPanel.getUpText().isEmpty() && !firstPanel.getDownText().isEmpty()) {

                            firstPanel.getDownDisplay().setText(firstPanel.getUpDisplay().getText().toString());
                        }
                        // Both displays are reformatted after conversion so the converter always
                        // works on the plain parsed value rather than on formatted text.
                        firstPanel.getUpDisplay().setText(formatter.formatNotation(firstPanel.getUpDisplay().getText().toString(), notationOption));
                        firstPanel.getDownDisplay().setText(formatter.formatNotation(firstPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 1:// second panel selected

                        areaPanel.getUpDisplay().setText(s2);

                        if (!areaPanel.getUpText().equals(areaPanel.getDownText())) {
                            converter.convertSecondTab(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(), areaPanel.getUpText(), areaPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!areaPanel.getUpText().isEmpty() && !areaPanel.getDownText().isEmpty()) {
                            areaPanel.getDownDisplay().setText(areaPanel.getUpDisplay().getText().toString());
                        }
                        areaPanel.getUpDisplay().setText(formatter.formatNotation(areaPanel.getUpDisplay().getText().toString(), notationOption));
                        areaPanel.getDownDisplay().setText(formatter.formatNotation(areaPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 2:// third panel selected

                        thirdPanel.getUpDisplay().setText(s2);


                        if (!thirdPanel.getUpText().equals(thirdPanel.getDownText())) {
                            converter.convertThirdTab(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(), thirdPanel.getUpText(), thirdPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!thirdPanel.getUpText().isEmpty() && !thirdPanel.getDownText().isEmpty()) {

                            thirdPanel.getDownDisplay().setText(thirdPanel.getUpDisplay().getText().toString());
                        }
                        thirdPanel.getUpDisplay().setText(formatter.formatNotation(thirdPanel.getUpDisplay().getText().toString(), notationOption));
                        thirdPanel.getDownDisplay().setText(formatter.formatNotation(thirdPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 3:// 4th tab

                        fourthPanel.getUpDisplay().setText(s2);

                        if (!fourthPanel.getUpText().equals(fourthPanel.getDownText())) {
                            converter.convertFourthTab(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(), fourthPanel.getUpText(), fourthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fourthPanel.getUpText().isEmpty() && !fourthPanel.getDownText().isEmpty()) {

                            fourthPanel.getDownDisplay().setText(fourthPanel.getUpDisplay().getText().toString());
                        }
                        fourthPanel.getUpDisplay().setText(formatter.formatNotation(fourthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourthPanel.getDownDisplay().setText(formatter.formatNotation(fourthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 4: // fifth panel selected

                        fifthPanel.getUpDisplay().setText(s2);
                        if (!fifthPanel.getUpText().equals(fifthPanel.getDownText())) {
                            converter.convertFifthTab(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(), fifthPanel.getUpText(), fifthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fifthPanel.getUpText().isEmpty() && !fifthPanel.getDownText().isEmpty()) {

                            fifthPanel.getDownDisplay().setText(fifthPanel.getUpDisplay().getText().toString());
                        }
                        fifthPanel.getUpDisplay().setText(formatter.formatNotation(fifthPanel.getUpDisplay().getText().toString(), notationOption));
                        fifthPanel.getDownDisplay().setText(formatter.formatNotation(fifthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 5: // SIXTH TAB

                        sixthPanel.getUpDisplay().setText(s2);

                        if (!sixthPanel.getUpText().equals(sixthPanel.getDownText())) {
                            converter.convertSixthTab(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(), sixthPanel.getUpText(), sixthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!sixthPanel.getUpText().isEmpty() && !sixthPanel.getDownText().isEmpty()) {

                            sixthPanel.getDownDisplay().setText(sixthPanel.getUpDisplay().getText().toString());
                        }
                        sixthPanel.getUpDisplay().setText(formatter.formatNotation(sixthPanel.getUpDisplay().getText().toString(), notationOption));
                        sixthPanel.getDownDisplay().setText(formatter.formatNotation(sixthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 6: // seventh tab

                        pressurePanel.getUpDisplay().setText(s2);

                        if (!pressurePanel.getUpText().equals(pressurePanel.getDownText())) {
                            converter.convertSeventhTab(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(), pressurePanel.getUpText(), pressurePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!pressurePanel.getUpText().isEmpty() && !pressurePanel.getDownText().isEmpty()) {

                            pressurePanel.getDownDisplay().setText(pressurePanel.getUpDisplay().getText().toString());
                        }
                        pressurePanel.getUpDisplay().setText(formatter.formatNotation(pressurePanel.getUpDisplay().getText().toString(), notationOption));
                        pressurePanel.getDownDisplay().setText(formatter.formatNotation(pressurePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 7: // 8th tab
                        eighthPanel.getUpDisplay().setText(s2);

                        if (!eighthPanel.getUpText().equals(eighthPanel.getDownText())) {
                            converter.convertEighthTab(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(), eighthPanel.getUpText(), eighthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!eighthPanel.getUpText().isEmpty() && !eighthPanel.getDownText().isEmpty()) {

                            eighthPanel.getDownDisplay().setText(eighthPanel.getUpDisplay().getText().toString());
                        }
                        eighthPanel.getUpDisplay().setText(formatter.formatNotation(eighthPanel.getUpDisplay().getText().toString(), notationOption));
                        eighthPanel.getDownDisplay().setText(formatter.formatNotation(eighthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 8: // 9th tab

                        ninthPanel.getUpDisplay().setText(s2);
                        if (!ninthPanel.getUpText().equals(ninthPanel.getDownText())) {
                            converter.convertNinthTab(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(), ninthPanel.getUpText(), ninthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!ninthPanel.getUpText().isEmpty() && !ninthPanel.getDownText().isEmpty()) {

                            ninthPanel.getDownDisplay().setText(ninthPanel.getUpDisplay().getText().toString());
                        }
                        ninthPanel.getUpDisplay().setText(formatter.formatNotation(ninthPanel.getUpDisplay().getText().toString(), notationOption));
                        ninthPanel.getDownDisplay().setText(formatter.formatNotation(ninthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 9://10th tab

                        tenthPanel.getUpDisplay().setText(s2);
                        if (!tenthPanel.getUpText().equals(tenthPanel.getDownText())) {
                            converter.convertTenthTab(tenthPanel.getUpDisplay(), tenthPanel.getDownDisplay(), tenthPanel.getUpText(), tenthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!tenthPanel.getUpText().isEmpty() && !tenthPanel.getDownText().isEmpty()) {

                            tenthPanel.getDownDisplay().setText(tenthPanel.getUpDisplay().getText().toString());
                        }
                        tenthPanel.getUpDisplay().setText(formatter.formatNotation(tenthPanel.getUpDisplay().getText().toString(), notationOption));
                        tenthPanel.getDownDisplay().setText(formatter.formatNotation(tenthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(tenthPanel.getUpDisplay(), tenthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 10: // 11th tab
                        anglePanel.getUpDisplay().setText(s2);

                        if (!anglePanel.getUpText().equals(anglePanel.getDownText())) {
                            converter.convertEleventhTab(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(), anglePanel.getUpText(), anglePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!anglePanel.getUpText().isEmpty() && !anglePanel.getDownText().isEmpty()) {

                            anglePanel.getDownDisplay().setText(anglePanel.getUpDisplay().getText().toString());
                        }
                        anglePanel.getUpDisplay().setText(formatter.formatNotation(anglePanel.getUpDisplay().getText().toString(), notationOption));
                        anglePanel.getDownDisplay().setText(formatter.formatNotation(anglePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 11://12th tab

                        fuelPanel.getUpDisplay().setText(s2);

                        if (!fuelPanel.getUpText().equals(fuelPanel.getDownText())) {
                            converter.convertTwelfthTab(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(), fuelPanel.getUpText(), fuelPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fuelPanel.getUpText().isEmpty() && !fuelPanel.getDownText().isEmpty()) {

                            fuelPanel.getDownDisplay().setText(fuelPanel.getUpDisplay().getText().toString());
                        }
                        fuelPanel.getUpDisplay().setText(formatter.formatNotation(fuelPanel.getUpDisplay().getText().toString(), notationOption));
                        fuelPanel.getDownDisplay().setText(formatter.formatNotation(fuelPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(), this.getBaseContext());
                        break;
                    case 12://13th tab

                        temperaturePanel.getUpDisplay().setText(s2);
                        if (!temperaturePanel.getUpText().equals(temperaturePanel.getDownText())) {
                            converter.convertThirteenthTab(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(), temperaturePanel.getUpText(), temperaturePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!temperaturePanel.getUpText().isEmpty() && !temperaturePanel.getDownText().isEmpty()) {

                            temperaturePanel.getDownDisplay().setText(temperaturePanel.getUpDisplay().getText().toString());
                        }
                        temperaturePanel.getUpDisplay().setText(formatter.formatNotation(temperaturePanel.getUpDisplay().getText().toString(), notationOption));
                        temperaturePanel.getDownDisplay().setText(formatter.formatNotation(temperaturePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(), this.getBaseContext());
                        break;
                    case 13:// 14 tab

                        fourteenthPanel.getUpDisplay().setText(s2);
                        if (!fourteenthPanel.getUpText().equals(fourteenthPanel.getDownText())) {
                            converter.convertFourteenthTab(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(), fourteenthPanel.getUpText(), fourteenthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fourteenthPanel.getUpText().isEmpty() && !fourteenthPanel.getDownText().isEmpty()) {

                            fourteenthPanel.getDownDisplay().setText(fourteenthPanel.getUpDisplay().getText().toString());
                        }
                        fourteenthPanel.getUpDisplay().setText(formatter.formatNotation(fourteenthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourteenthPanel.getDownDisplay().setText(formatter.formatNotation(fourteenthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 14:// 15th tab
                        currencyPanel.getUpDisplay().setText(s2);
                        if (!currencyPanel.getUpText().equals(currencyPanel.getDownText())) {
                            converter.convertFifteenthTab(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(), currencyPanel.getUpText(), currencyPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!currencyPanel.getUpText().isEmpty() && !currencyPanel.getDownText().isEmpty()) {

                            currencyPanel.getDownDisplay().setText(currencyPanel.getUpDisplay().getText().toString());
                        }
                        currencyPanel.getUpDisplay().setText(formatter.formatNotation(currencyPanel.getUpDisplay().getText().toString(), notationOption));
                        currencyPanel.getDownDisplay().setText(formatter.formatNotation(currencyPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(), this.getBaseContext());
                        break;
                }

            } catch (NumberFormatException ex) { // handle your exception

                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();

            }
            catch (EmptyStackException xx) { // handle your exception

                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();

            }

        }


        // The drawer closes even when no row matched the tag.
        drawerLayout.closeDrawers(); //close the panel

    }

//check and not check in database and change background
public void ckmemory(View view){

    if (soundSetting.equals("si")) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // API 26
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Legacy
            vibrator.vibrate(20);
        }
    }

    CheckBox ck1=(CheckBox)view;
    ck=ck1;

//btn tag
    long myBtn= (long) ((View) ck.getParent().getParent()).getTag();

// As a click handler, the CheckBox has already toggled before this runs, so isChecked() is the new
// state. Unchecked stores "N" and checked stores "Y".
if (ck.isChecked()==false) {
    ck.setBackground(getDrawable(R.drawable.ic_pin_test));
    dbHelper.updatePinned(myBtn, "N", db);

}else{
    ck.setBackground(getDrawable(R.drawable.ic_pin_test_ck));
    dbHelper.updatePinned(myBtn,"Y", db);

}
}



    public void deleteallCONV(View view) {
            // delete all
            if (soundSetting.equals("si")) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // API 26
                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    // Legacy
                    vibrator.vibrate(20);
                }
            }


            final ViewGroup vg;
            vg = (ViewGroup) findViewById(R.id.memoriaCONV); //linear layout memoria
            // With an empty list no dialog is shown and nothing happens beyond the vibration.
            if (vg.getChildCount() > 0) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(Convertitore.this);
                builder.setMessage(getResources().getString(R.string.DeleteAllMemory));
                builder.setTitle(getResources().getString(R.string.AlertTitle));
                // The dialog is not cancelable, so only the two buttons can dismiss it.
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.AlertSI), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // The "show all" button is hidden and the hidden flag reset, since
                                // the rows it would restore are about to be deleted.
                                if (mostraTutti.getVisibility()!=View.GONE){
                                    mostraTutti.setVisibility(View.GONE);
                                    TuttiNascosti="NO";
                                }

                                // Ids are collected first and deleted afterwards, because removing
                                // children while indexing over vg would shift the positions still
                                // to be visited.
                                ArrayList<Long> NoCkItemsDeleteAll = new ArrayList<>();
                                int childCount = vg.getChildCount();
                                long bb2 = 0;
                                for (int i = 0; i < childCount; i++) { // valori id btn in lista
                                    bb2 = (long) vg.getChildAt(i).getTag();

                                    View view1=vg.getChildAt(i);
                                    LinearLayout ln3=(LinearLayout)view1;
                                    LinearLayout ln4=(LinearLayout)ln3.getChildAt(0);

                                    // Child 1 of the row's first inner LinearLayout is the pin
                                    // CheckBox. Every row must keep this layout, or the casts here
                                    // and in filterMemoryCONV fail.
                                    CheckBox Sck=(CheckBox) ln4.getChildAt(1);

                                    // Pinned rows are kept, so "delete all" removes only unpinned
                                    // items, both from the database and from the list.
                                    if (Sck.isChecked() == false) {
                                        NoCkItemsDeleteAll.add(bb2);//lista id no checked
                                    }
                                }
                                    if (!NoCkItemsDeleteAll.isEmpty()) {
                                        /*solo non bloccati */
                                        for (int i = 0; i < NoCkItemsDeleteAll.size(); i++) {
                                            dbHelper.deleteItem(NoCkItemsDeleteAll.get(i), db);
                                            // findViewWithTag compares tags with equals, so the
                                            // boxed Long from the list matches the row's Long tag.
                                            vg.removeView(vg.findViewWithTag(NoCkItemsDeleteAll.get(i)));
                                        }
                                    }
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();




            }

        }



    public void deleteitemsaved(View view) {

            // The row's id is read before the row is removed from the layout.
            long myBtnsur=(long) ((View) view.getParent().getParent()).getTag();

            //check if ck is true o false

            LinearLayout pParent=(LinearLayout) view.getParent().getParent();//linear layout principale
            LinearLayout pParent1=(LinearLayout) pParent.getChildAt(0);

            ck=(CheckBox) pParent1.getChildAt(1);

            // A pinned row is never deleted. The user only gets a toast, and both the list and the
            // database are left untouched.
            if  (ck.isChecked()==true) {
                //if calc is proteced not delete
                Toast.makeText(Convertitore.this, getResources().getString(R.string.calcoloprotetto),Toast.LENGTH_LONG).show();
            }else{
                final ViewGroup vg = (ViewGroup) findViewById(R.id.memoriaCONV);
                // The whole row, two levels above the button, is removed from the visible list
                // before its database record is removed.
                vg.removeView(((View)view.getParent().getParent()));

                db = dbHelper.getReadableDatabase();
                dbHelper.removeItem(myBtnsur, db);

            }
            // The vibration runs after the decision, so it fires whether or not the row was
            // deleted.
            if (soundSetting.equals("si")) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // API 26
                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    // Legacy
                    vibrator.vibrate(20);
                }
            }

        }




    public void filterMemoryCONV(View view){

        // Unpinned rows are hidden, not removed, so they can be shown again through mostraTutti.
        for (int i=0; i<memoria.getChildCount(); i++){
            LinearLayout child =(LinearLayout) memoria.getChildAt(i);
            LinearLayout linearInternal=(LinearLayout)child.getChildAt(0);
            CheckBox cb=(CheckBox)linearInternal.getChildAt(1);

            if (cb.isChecked()==false) {

                child.setVisibility(View.GONE);
                // "SI" in upper case is the value checked below. The initial value is "NO".
                TuttiNascosti="SI";
            }else{
                // Any pinned row clears the flag, and it stays "no" because it is not reset to
                // "si" within this method.
                CalcoliProtetti="no";
            }

        }
        if (TuttiNascosti.equals("SI")){
            mostraTutti.setVisibility(View.VISIBLE);
        }

        // The toast appears only while the flag is still "si", that is, when no pinned row has
        // been seen.
        if (CalcoliProtetti.equals("si")){
            Toast.makeText(Convertitore.this, getResources().getString(R.string.nocalcoliprotetti),Toast.LENGTH_LONG).show();
        }

        if (soundSetting.equals("si")) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // API 26
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Legacy
                vibrator.vibrate(20);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2500 ms close the database helper and leave. For example, a first
        // press at 10000 ms stores the time, and a second press at 12000 ms exits because 12500 >
        // 12000. A second press at 13000 ms shows the toast again and restarts the window.
        if (lastBackPressTime + 2500 > System.currentTimeMillis()) {
            // The helper is closed only on the exiting path. The hint path keeps it open for
            // further use.
            dbHelper.close();
            super.onBackPressed();

        } else {
            Toast.makeText(this, getResources().getString(R.string.doubleclick), Toast.LENGTH_SHORT)
                    .show();
            // The time is stored only on the hint path, so each exit needs a fresh pair of
            // presses.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    }
