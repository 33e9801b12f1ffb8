/*
 * Runs a unit-converter screen: fifteen fragment pages sit in a ViewPager driven by a TabLayout,
 * and a side drawer lists saved calculations loaded through a SQLite helper. A value reaches the
 * selected page from one of two sources: a saved row tapped in the drawer (additemsaved), or a
 * pending value left in shared preferences and picked up in onResume. Both sources follow the same
 * path: write the up display, convert or copy into the down display, reformat both for the chosen
 * notation, then refit text sizes. Each drawer row carries its database id as a view tag, and the
 * pin, delete, delete-all, filter and share handlers find their row through that tag and a fixed
 * child layout. The two text flags TuttiNascosti and CalcoliProtetti, plus the show-all button's
 * visibility, are shared between the filter, undo-filter and delete-all handlers.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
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
 * <p>
 * Converter screen. The action-bar menu is themed from the stored theme name, and the selected tab
 * position is saved on destroy.
 * <p>
 * An activity with fifteen converter pages chosen by a TabLayout and a memory list of saved items.
 * onResume applies stored settings and any pending value stored under the calcolovolante key.
 */
public class Convertitore extends android.support.v7.app.AppCompatActivity {

    /**
     * Its selected position decides which page receives a recalled or pending value in
     * additemsaved and onResume. onDestroy stores that position and onCreate restores it.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Holds the pages in the order setupTabs adds them, so a tab index maps to a panel field by
     * that order: index 0 is firstPanel and index 14 is currencyPanel.
     */
    TabsAdapter tabsAdapter;

    /**
     * The same object as this, kept as a Context for the error toasts, including those raised from
     * inside catch blocks.
     */
    Context context = this;

    /**
     * A single instance serves every page. Each switch case calls a different conversion method on
     * it and then fitResultTextSizes, so all page output passes through this object.
     */
    UnitConverter converter = new UnitConverter();
    /**
     * Turns a stored value into display text with parseNotation, and reformats both displays with
     * notationOption after each conversion or copy.
     */
    NotationFormatter formatter = new NotationFormatter();
    /**
     * Passed to every conversion call on every page, so all fifteen pages share this one state
     * object rather than keeping their own.
     */
    ConversionState conversionHistory = new ConversionState();


    /**
     * Each panel is created with the activity and added to the adapter in setupTabs. The handlers
     * reach a page's displays through these fields, not through the pager, which is why onCreate
     * creates every page at once.
     */
    UnitConverterFragment2 firstPanel = new UnitConverterFragment2();
    AreaPanel areaPanel = new AreaPanel();
    ThirdUnitPanel thirdPanel = new ThirdUnitPanel();
    ConverterFragment fourthPanel = new ConverterFragment();
    UnitConverterFragment fifthPanel = new UnitConverterFragment();
    /**
     * Index 5 in the tab order; values sent to it go through convertTemperature.
     */
    TemperatureFragment sixthPanel = new TemperatureFragment();
    /**
     * Index 6 in the tab order; values sent to it go through convertPower, because the method is
     * chosen by the tab index, not by the field name.
     */
    PressurePanel pressurePanel = new PressurePanel();
    ConverterFragment2 eighthPanel = new ConverterFragment2();
    NinthUnitPanel ninthPanel = new NinthUnitPanel();
    ConversionHelper tenthPanel = new ConversionHelper();
    /**
     * The same object as tenthPanel. onResume's index 9 case uses this name and additemsaved's
     * uses tenthPanel, so both write to the same displays.
     */
    ConversionHelper conversionHelper = tenthPanel;
    /**
     * Index 10 in the tab order; values sent to it go through convertSpeed.
     */
    AnglePanel anglePanel = new AnglePanel();
    /**
     * Index 11 in the tab order; values sent to it go through convertTime.
     */
    TimeFragment fuelPanel = new TimeFragment();
    /**
     * Index 12 in the tab order; values sent to it go through convertAngle.
     */
    TemperaturePanel temperaturePanel = new TemperaturePanel();
    ConversionFragment fourteenthPanel = new ConversionFragment();
    /**
     * Index 14, the last tab; values sent to it go through convertFuelEconomy.
     */
    CurrencyPanel currencyPanel = new CurrencyPanel();

    /**
     * None of these fifteen fields is assigned in this class, so setupTabs passes each one's
     * default value, null, to addFragment.
     */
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


    /**
     * Opened writable in onCreate, then reassigned from getReadableDatabase in additemsaved and
     * deleteitemsaved. ckmemory and deleteallCONV use whichever handle it holds when they run.
     */
    SQLiteDatabase db;
    Cursor cursor;

    int tabCount;
    /**
     * Holds a color resource id, not a color value. highlightOperators resolves it on each call,
     * so it must be set before the first call.
     */
    int highlightColor;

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

    Vibrator vibrator;
    private DrawerLayout drawerLayout;
    ImageButton menuButton;

    //variabiles
    LinearLayout memoria;
    /**
     * Made visible by filterMemoryCONV once rows are hidden and hidden again by deleteallCONV or
     * undofilterMemoryCONV. Its visibility is the guard that undofilterMemoryCONV checks before
     * doing anything.
     */
    ImageButton mostraTutti;
    /**
     * operatorColorOption is read in onCreate, and notationOption stays null until onResume reads it.
     */
    String notationOption, operatorColorOption;
    /**
     * Likewise soundSetting, screenOnOption and fontStyle stay
     * null until the first onResume.
     */
    String soundSetting, screenOnOption, fontStyle;
    /**
     * Created in onCreate. Every read, pin update and delete of a saved calculation goes through
     * it. It is closed on the double back press, on the Exit menu item and in onDestroy.
     */
    ConversionResult dbHelper;
    /**
     * Set in onCreateOptionsMenu from the stored theme, defaulting to "neon". It is handed to
     * AppRater when the star item is chosen, so it depends on the menu having been built.
     */
    String themeName;
    /**
     * The flag is set to "SI" when filterMemoryCONV hides rows, and reset to "NO" when "delete
     * all" or undofilterMemoryCONV hides the show-all button. It is compared case-sensitively.
     */
    String TuttiNascosti="NO";
    /**
     * filterMemoryCONV sets this to "si" and then to "no" when it meets a pinned row, and
     * undofilterMemoryCONV sets it back. It is compared in lower case.
     */
    String CalcoliProtetti="si";
    /**
     * Shared by ckmemory and deleteitemsaved; each overwrites it with the pin box of the row it is
     * handling, so it holds no lasting state.
     */
    CheckBox ck;




    /**
     * Static, so one value is shared by every instance of this activity in the process and
     * survives a recreated screen. Zero means no earlier press has been recorded.
     */
    private static long lastBackPressTime = 0;

    /**
     * Sets up the pages, their tabs (selecting the one stored under TabPosition) and the drawer's
     * saved calculations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertitore);
        // Fetched once and used by every feedback vibration in the drawer handlers: 20 ms, as a
        // one-shot effect on API 26 and later and as a plain duration below that.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        drawerLayout = findViewById(R.id.drawer_layout);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        memoria = findViewById(R.id.memoriaCONV);
        mostraTutti = findViewById(R.id.mostraTuttiCONV);
        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        // Must run before startUpdate below, because it fills the adapter's page list that
        // getCount reads and attaches the adapter to the pager.
        setupTabs(viewPager);
        // Every page is made now, not at the pager's first layout, so that onResume and the drawer
        // find the selected page's displays.
        tabsAdapter.startUpdate(viewPager);
        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            tabsAdapter.instantiateItem(viewPager, i);
        }
        tabsAdapter.finishUpdate(viewPager);
        // Called after the pager has its adapter, so the tab strip takes its titles from the
        // fifteen pages added in setupTabs.
        tabLayout.setupWithViewPager(viewPager);
        SharedPreferences settings = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        // Restores the position written by onDestroy, defaulting to 0. The stored value must lie
        // in 0..14, because the result of getTabAt is used without a check.
        tabLayout.getTabAt(settings.getInt(getString(R.string.TabPosition), 0)).select();

        // Read here because onCreate runs before the first onResume, where the other settings are
        // read. Only this option affects how the saved rows are first drawn.
        operatorColorOption = settings.getString(getString(R.string.operator_color), "si");
        // Must be assigned before the row loop below, because highlightOperators reads it for
        // every row it colours.
        highlightColor = R.color.highlightColor;
        dbHelper = new ConversionResult(this);
        // This writable handle stays in db for the pin and delete-all handlers until another
        // handler replaces it.
        db = dbHelper.getWritableDatabase();
        // Rows are appended to the drawer in the order queryAll returns them, so that query
        // decides the drawer order.
        cursor = dbHelper.queryAll(db);
        // One row per saved calculation, in the shape that the drawer's handlers walk.
        while (cursor.moveToNext()) {
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.riga_memoria, memoria, false);
            // The row id is boxed to a Long and becomes the key that every drawer handler reads
            // back, through (long) getTag() or through findViewWithTag.
            row.setTag(cursor.getLong(0));
            LinearLayout header = (LinearLayout) row.getChildAt(0);
            ((TextView) header.getChildAt(0)).setText("#" + cursor.getLong(0));
            CheckBox pin = (CheckBox) header.getChildAt(1);
            // Column 3 holds the pin flag. Exactly "Y" checks the box and any other text leaves it
            // unchecked; a null value would fail on equals.
            pin.setChecked(cursor.getString(3).equals("Y"));
            // The icon mirrors the checked state, using the same drawable pairing that ckmemory
            // applies when the user toggles the pin.
            pin.setBackground(getDrawable(pin.isChecked() ? R.drawable.ic_pin_test_ck : R.drawable.ic_pin_test));
            TextView calculation = (TextView) row.getChildAt(1);
            // Column 1 fills the calculation line. It is the only line that receives operator
            // colouring.
            calculation.setText(cursor.getString(1));
            // Compared exactly with "si"; any other stored value leaves the calculation text
            // plain.
            if (operatorColorOption.equals("si")) {
                highlightOperators(calculation);
            }
            ((TextView) row.getChildAt(2)).setText(cursor.getString(2));
            memoria.addView(row);
        }
        // Only the cursor is closed; the database stays open for the handlers that follow.
        cursor.close();
    }


    /**
     * Renders a laid-out view into a new ARGB bitmap of the view's current size, for
     * shareitemsaved. The view needs a non-zero width and height, since createBitmap rejects a
     * zero size.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        // A view without a background is first filled with white, so areas it leaves transparent
        // come out white in the shared PNG instead of transparent.
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Drawn last so the view's own content lies on top of the background or the white fill.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Recolours each operator sign in the view's text with highlightColor and puts the spanned
     * text back. The pattern matches one backslash or caret, or one of ×, %, +, -, ÷, √. Every
     * match is a single character, so each span covers exactly that character. Example: in
     * "12+3×4" the spans cover index 2 to 3 and index 4 to 5.
     */
    private void highlightOperators(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("[\\\\^]|[×]|[%]|[+]|[-]|[÷]|[√]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();

            // A new span object is needed for each match, because setting the same span object
            // again moves it to the new range instead of adding a second one.
            ForegroundColorSpan colourSpan =
                    new ForegroundColorSpan(getResources().getColor(highlightColor));

            if (start < 0) {
                break;
            }
            // start + end - start equals end. The exclusive flags keep the colour from spreading
            // to text later inserted at either edge of the operator.
            spannableString.setSpan(colourSpan, start, start + matcher.end() - matcher.start(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The characters stay the same; only their colour changes, through the spans attached to
        // this copy.
        textView.setText(spannableString);
    }

    /**
     * Adds the fifteen pages in tab order and attaches the adapter to the given pager. The order
     * of these calls is the tab index that the switch statements in additemsaved and onResume use,
     * so moving a line here changes which conversion method a tab's value goes through.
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


        // Attached only after every page is added, so the pager's first look at the adapter
        // already counts fifteen pages.
        viewPager.setAdapter(tabsAdapter);
    }

    /**************************    ||||| DATABASE-MEMORIA COVERTITORE |||||    *************************************************/


    public void additemsaved(View view) {

        // Drawer click handler: loads the saved value of the tapped row into the selected page.
        // The vibration gate reads soundSetting, which onResume fills, and compares it exactly
        // with "si".
        if (soundSetting.equals("si")) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // API 26
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Legacy
                vibrator.vibrate(20);
            }
        }

        // Changes the process-wide default locale to US; the change lasts after this method and
        // affects any later default-locale formatting in the app.
        Locale.setDefault(Locale.US);

        // The separators are set explicitly, so the format below writes a dot for decimals and a
        // comma for grouping, with up to eight optional fraction digits. Example: 1234.5 becomes
        // "1,234.5" and 2.0 becomes "2".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("#,###.########", otherSymbols);

        //btn a tag
        long myBtn = (long) ((View) view.getParent().getParent()).getTag();

        // A readable handle is enough for the lookup. It replaces the db field, which the pin and
        // delete-all handlers then use.
        db = this.dbHelper.getReadableDatabase();

        // Looks the saved value up by the row id taken from the tag; column 0 of the result is the
        // stored text.
        Cursor savedCursor = this.dbHelper.querySavedItem(myBtn, db);

        // Each returned row is handled on its own. A parse failure shows a toast, and the loop
        // moves on to the next row.
        while (savedCursor.moveToNext()) {
            try {

                String m1 = savedCursor.getString(0); //recupero valore db

                // Parsed with the fixed "Default" notation rather than notationOption; the user's
                // notation is applied to both displays only after the conversion step.
                String s2 = formatter.parseNotation(m1, "Default");

                // The tab index picks the page and its conversion method, following the order in
                // setupTabs. Every case runs the same steps: write the value to the up display;
                // convert when getUpText and getDownText differ, or else copy up to down when both
                // are non-empty; format both displays with notationOption; fit their text sizes.
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:// FirstTagselected

                        // Written first, so the up display handed to the conversion call already
                        // holds the recalled value.
                        firstPanel.getUpDisplay().setText(s2);

                        // Example: when both texts are equal and non-empty, the value is copied
                        // down unchanged. When both are empty, nothing is written below, and the
                        // down display keeps its earlier content.
                        if (!firstPanel.getUpText().equals(firstPanel.getDownText())) {
                            converter.convertLength(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(), firstPanel.getUpText(), firstPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!firstPanel.getUpText().isEmpty() && !firstPanel.getDownText().isEmpty()) {

                            firstPanel.getDownDisplay().setText(firstPanel.getUpDisplay().getText().toString());
                        }
                        // Both displays are formatted only after converting or copying, so the up
                        // and down values end in the same notationOption form.
                        firstPanel.getUpDisplay().setText(formatter.format(firstPanel.getUpDisplay().getText().toString(), notationOption));
                        firstPanel.getDownDisplay().setText(formatter.format(firstPanel.getDownDisplay().getText().toString(), notationOption));
                        // Runs last, once both texts have their final formatted length, so the
                        // sizing matches what is shown.
                        this.converter.fitResultTextSizes(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 1:// second panel selected

                        areaPanel.getUpDisplay().setText(s2);

                        if (!areaPanel.getUpText().equals(areaPanel.getDownText())) {
                            converter.convertArea(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(), areaPanel.getUpText(), areaPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!areaPanel.getUpText().isEmpty() && !areaPanel.getDownText().isEmpty()) {
                            areaPanel.getDownDisplay().setText(areaPanel.getUpDisplay().getText().toString());
                        }
                        areaPanel.getUpDisplay().setText(formatter.format(areaPanel.getUpDisplay().getText().toString(), notationOption));
                        areaPanel.getDownDisplay().setText(formatter.format(areaPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(areaPanel.getUpDisplay(), areaPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 2:// third panel selected

                        thirdPanel.getUpDisplay().setText(s2);


                        if (!thirdPanel.getUpText().equals(thirdPanel.getDownText())) {
                            converter.convertVolume(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(), thirdPanel.getUpText(), thirdPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!thirdPanel.getUpText().isEmpty() && !thirdPanel.getDownText().isEmpty()) {

                            thirdPanel.getDownDisplay().setText(thirdPanel.getUpDisplay().getText().toString());
                        }
                        thirdPanel.getUpDisplay().setText(formatter.format(thirdPanel.getUpDisplay().getText().toString(), notationOption));
                        thirdPanel.getDownDisplay().setText(formatter.format(thirdPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(thirdPanel.getUpDisplay(), thirdPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 3:// 4th tab

                        fourthPanel.getUpDisplay().setText(s2);

                        if (!fourthPanel.getUpText().equals(fourthPanel.getDownText())) {
                            converter.convertMass(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(), fourthPanel.getUpText(), fourthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fourthPanel.getUpText().isEmpty() && !fourthPanel.getDownText().isEmpty()) {

                            fourthPanel.getDownDisplay().setText(fourthPanel.getUpDisplay().getText().toString());
                        }
                        fourthPanel.getUpDisplay().setText(formatter.format(fourthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourthPanel.getDownDisplay().setText(formatter.format(fourthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 4: // fifth panel selected

                        fifthPanel.getUpDisplay().setText(s2);
                        if (!fifthPanel.getUpText().equals(fifthPanel.getDownText())) {
                            converter.convertDensity(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(), fifthPanel.getUpText(), fifthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fifthPanel.getUpText().isEmpty() && !fifthPanel.getDownText().isEmpty()) {

                            fifthPanel.getDownDisplay().setText(fifthPanel.getUpDisplay().getText().toString());
                        }
                        fifthPanel.getUpDisplay().setText(formatter.format(fifthPanel.getUpDisplay().getText().toString(), notationOption));
                        fifthPanel.getDownDisplay().setText(formatter.format(fifthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fifthPanel.getUpDisplay(), fifthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 5: // SIXTH TAB

                        sixthPanel.getUpDisplay().setText(s2);

                        if (!sixthPanel.getUpText().equals(sixthPanel.getDownText())) {
                            converter.convertTemperature(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(), sixthPanel.getUpText(), sixthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!sixthPanel.getUpText().isEmpty() && !sixthPanel.getDownText().isEmpty()) {

                            sixthPanel.getDownDisplay().setText(sixthPanel.getUpDisplay().getText().toString());
                        }
                        sixthPanel.getUpDisplay().setText(formatter.format(sixthPanel.getUpDisplay().getText().toString(), notationOption));
                        sixthPanel.getDownDisplay().setText(formatter.format(sixthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(sixthPanel.getUpDisplay(), sixthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 6: // seventh tab

                        pressurePanel.getUpDisplay().setText(s2);

                        if (!pressurePanel.getUpText().equals(pressurePanel.getDownText())) {
                            // The method here follows the case index, not the field name. Moving a
                            // page in setupTabs means moving its conversion call in this switch
                            // and in onResume's as well.
                            converter.convertPower(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(), pressurePanel.getUpText(), pressurePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!pressurePanel.getUpText().isEmpty() && !pressurePanel.getDownText().isEmpty()) {

                            pressurePanel.getDownDisplay().setText(pressurePanel.getUpDisplay().getText().toString());
                        }
                        pressurePanel.getUpDisplay().setText(formatter.format(pressurePanel.getUpDisplay().getText().toString(), notationOption));
                        pressurePanel.getDownDisplay().setText(formatter.format(pressurePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(pressurePanel.getUpDisplay(), pressurePanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 7: // 8th tab
                        eighthPanel.getUpDisplay().setText(s2);

                        if (!eighthPanel.getUpText().equals(eighthPanel.getDownText())) {
                            converter.convertPressure(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(), eighthPanel.getUpText(), eighthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!eighthPanel.getUpText().isEmpty() && !eighthPanel.getDownText().isEmpty()) {

                            eighthPanel.getDownDisplay().setText(eighthPanel.getUpDisplay().getText().toString());
                        }
                        eighthPanel.getUpDisplay().setText(formatter.format(eighthPanel.getUpDisplay().getText().toString(), notationOption));
                        eighthPanel.getDownDisplay().setText(formatter.format(eighthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(eighthPanel.getUpDisplay(), eighthPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 8: // 9th tab

                        ninthPanel.getUpDisplay().setText(s2);
                        if (!ninthPanel.getUpText().equals(ninthPanel.getDownText())) {
                            converter.convertForceUnit(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(), ninthPanel.getUpText(), ninthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!ninthPanel.getUpText().isEmpty() && !ninthPanel.getDownText().isEmpty()) {

                            ninthPanel.getDownDisplay().setText(ninthPanel.getUpDisplay().getText().toString());
                        }
                        ninthPanel.getUpDisplay().setText(formatter.format(ninthPanel.getUpDisplay().getText().toString(), notationOption));
                        ninthPanel.getDownDisplay().setText(formatter.format(ninthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(ninthPanel.getUpDisplay(), ninthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 9://10th tab

                        tenthPanel.getUpDisplay().setText(s2);
                        if (!tenthPanel.getUpText().equals(tenthPanel.getDownText())) {
                            converter.convertEnergy(tenthPanel.getUpDisplay(), tenthPanel.getDownDisplay(), tenthPanel.getUpText(), tenthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!tenthPanel.getUpText().isEmpty() && !tenthPanel.getDownText().isEmpty()) {

                            tenthPanel.getDownDisplay().setText(tenthPanel.getUpDisplay().getText().toString());
                        }
                        tenthPanel.getUpDisplay().setText(formatter.format(tenthPanel.getUpDisplay().getText().toString(), notationOption));
                        tenthPanel.getDownDisplay().setText(formatter.format(tenthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(tenthPanel.getUpDisplay(), tenthPanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 10: // 11th tab
                        anglePanel.getUpDisplay().setText(s2);

                        if (!anglePanel.getUpText().equals(anglePanel.getDownText())) {
                            // Index 10 is anglePanel in setupTabs, and its values go through
                            // convertSpeed.
                            converter.convertSpeed(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(), anglePanel.getUpText(), anglePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!anglePanel.getUpText().isEmpty() && !anglePanel.getDownText().isEmpty()) {

                            anglePanel.getDownDisplay().setText(anglePanel.getUpDisplay().getText().toString());
                        }
                        anglePanel.getUpDisplay().setText(formatter.format(anglePanel.getUpDisplay().getText().toString(), notationOption));
                        anglePanel.getDownDisplay().setText(formatter.format(anglePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(anglePanel.getUpDisplay(), anglePanel.getDownDisplay(), this.getBaseContext());
                        break;

                    case 11://12th tab

                        fuelPanel.getUpDisplay().setText(s2);

                        if (!fuelPanel.getUpText().equals(fuelPanel.getDownText())) {
                            converter.convertTime(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(), fuelPanel.getUpText(), fuelPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fuelPanel.getUpText().isEmpty() && !fuelPanel.getDownText().isEmpty()) {

                            fuelPanel.getDownDisplay().setText(fuelPanel.getUpDisplay().getText().toString());
                        }
                        fuelPanel.getUpDisplay().setText(formatter.format(fuelPanel.getUpDisplay().getText().toString(), notationOption));
                        fuelPanel.getDownDisplay().setText(formatter.format(fuelPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(), this.getBaseContext());
                        break;
                    case 12://13th tab

                        temperaturePanel.getUpDisplay().setText(s2);
                        if (!temperaturePanel.getUpText().equals(temperaturePanel.getDownText())) {
                            converter.convertAngle(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(), temperaturePanel.getUpText(), temperaturePanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!temperaturePanel.getUpText().isEmpty() && !temperaturePanel.getDownText().isEmpty()) {

                            temperaturePanel.getDownDisplay().setText(temperaturePanel.getUpDisplay().getText().toString());
                        }
                        temperaturePanel.getUpDisplay().setText(formatter.format(temperaturePanel.getUpDisplay().getText().toString(), notationOption));
                        temperaturePanel.getDownDisplay().setText(formatter.format(temperaturePanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(temperaturePanel.getUpDisplay(), temperaturePanel.getDownDisplay(), this.getBaseContext());
                        break;
                    case 13:// 14 tab

                        fourteenthPanel.getUpDisplay().setText(s2);
                        if (!fourteenthPanel.getUpText().equals(fourteenthPanel.getDownText())) {
                            converter.applyUnitMultiplier(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(), fourteenthPanel.getUpText(), fourteenthPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!fourteenthPanel.getUpText().isEmpty() && !fourteenthPanel.getDownText().isEmpty()) {

                            fourteenthPanel.getDownDisplay().setText(fourteenthPanel.getUpDisplay().getText().toString());
                        }
                        fourteenthPanel.getUpDisplay().setText(formatter.format(fourteenthPanel.getUpDisplay().getText().toString(), notationOption));
                        fourteenthPanel.getDownDisplay().setText(formatter.format(fourteenthPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(fourteenthPanel.getUpDisplay(), fourteenthPanel.getDownDisplay(), this.getBaseContext());

                        break;

                    case 14:// 15th tab
                        // A selected position outside 0..14, such as -1 when no tab is selected,
                        // matches no case, so the row is read and nothing is shown.
                        currencyPanel.getUpDisplay().setText(s2);
                        if (!currencyPanel.getUpText().equals(currencyPanel.getDownText())) {
                            converter.convertFuelEconomy(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(), currencyPanel.getUpText(), currencyPanel.getDownText(), decimalFormat, formatter, conversionHistory, getBaseContext());
                        } else if (!currencyPanel.getUpText().isEmpty() && !currencyPanel.getDownText().isEmpty()) {

                            currencyPanel.getDownDisplay().setText(currencyPanel.getUpDisplay().getText().toString());
                        }
                        currencyPanel.getUpDisplay().setText(formatter.format(currencyPanel.getUpDisplay().getText().toString(), notationOption));
                        currencyPanel.getDownDisplay().setText(formatter.format(currencyPanel.getDownDisplay().getText().toString(), notationOption));
                        this.converter.fitResultTextSizes(currencyPanel.getUpDisplay(), currencyPanel.getDownDisplay(), this.getBaseContext());
                        break;
                }

            } catch (NumberFormatException ex) { // handle your exception

                // Both caught exceptions give the same short toast. The displays keep whatever was
                // written before the failure, such as the unconverted value in the up display.
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();

            }
            catch (EmptyStackException xx) { // handle your exception

                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();

            }

        }
        // Closed after every row the query returned has been applied in turn; with several rows,
        // the page ends up showing the last one.
        savedCursor.close();


        // The drawer closes even when the lookup returned no row or a row failed to parse.
        drawerLayout.closeDrawers(); //close the panel

    }

//check and not check in database and change background
public void ckmemory(View view){

    // Pin toggle for a saved row. The checkbox has already switched state when its click handler
    // runs, so isChecked gives the new state, which the icon mirrors and the database records as
    // "Y" or "N".
    if (soundSetting.equals("si")) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // API 26
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Legacy
            vibrator.vibrate(20);
        }
    }

    // Stored in the shared field; deleteitemsaved later overwrites it with the pin box of its own
    // row.
    ck=(CheckBox)view;

//btn tag
    long myBtn= (long) ((View) ck.getParent().getParent()).getTag();

// "N" and "Y" are the same flag values that onCreate compares with "Y" when it rebuilds the rows,
// so a pin survives a restart.
if (ck.isChecked()==false) {
    ck.setBackground(getDrawable(R.drawable.ic_pin_test));
    // Uses the db field, which holds whichever handle was opened last: the writable one from
    // onCreate or a readable one from a recall or single delete.
    dbHelper.updatePinned(myBtn, "N", db);

}else{
    ck.setBackground(getDrawable(R.drawable.ic_pin_test_ck));
    dbHelper.updatePinned(myBtn,"Y", db);

}
}



    /**
     * Asks for confirmation, then deletes every unpinned saved row from both the database and the
     * drawer, leaving pinned rows in place. With an empty drawer nothing happens, not even the
     * dialog.
     */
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
            // The same layout that memoria holds. It is declared final so the dialog listener can
            // use it after this method returns.
            vg = findViewById(R.id.memoriaCONV); //linear layout memoria
            if (vg.getChildCount() > 0) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(Convertitore.this);
                builder.setMessage(getResources().getString(R.string.DeleteAllMemory));
                builder.setTitle(getResources().getString(R.string.AlertTitle));
                // Not cancelable, so the dialog closes only through one of its two buttons, never
                // through back or an outside tap.
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.AlertSI), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Reset first because the unpinned rows that the filter hid are
                                // among those about to be deleted, so the show-all button would
                                // have nothing to restore.
                                if (mostraTutti.getVisibility()!=View.GONE){
                                    mostraTutti.setVisibility(View.GONE);
                                    TuttiNascosti="NO";
                                }

                                // Ids are collected in a first pass and removed in a second,
                                // because removing a child while looping by index shifts the later
                                // rows down and would skip one.
                                ArrayList<Long> NoCkItemsDeleteAll = new ArrayList<>();
                                int childCount = vg.getChildCount();
                                long bb2 = 0;
                                // Hidden rows count too: only the pin box is checked, not the
                                // row's visibility.
                                for (int i = 0; i < childCount; i++) { // valori id btn in lista
                                    bb2 = (long) vg.getChildAt(i).getTag();

                                    View view1=vg.getChildAt(i);
                                    LinearLayout ln3=(LinearLayout)view1;
                                    LinearLayout ln4=(LinearLayout)ln3.getChildAt(0);

                                    CheckBox Sck=(CheckBox) ln4.getChildAt(1);

                                    // Example: for rows with ids 3, 5 and 8 where only 5 is
                                    // pinned, the list becomes [3, 8], and after the second loop
                                    // only row 5 is left.
                                    if (Sck.isChecked() == false) {
                                        NoCkItemsDeleteAll.add(bb2);//lista id no checked
                                    }
                                }
                                    if (!NoCkItemsDeleteAll.isEmpty()) {
                                        /*solo non bloccati */
                                        for (int i = 0; i < NoCkItemsDeleteAll.size(); i++) {
                                            dbHelper.deleteItem(NoCkItemsDeleteAll.get(i), db);
                                            // findViewWithTag compares tags with equals, so the
                                            // boxed Long id matches the Long set as the tag in
                                            // onCreate.
                                            vg.removeView(vg.findViewWithTag(NoCkItemsDeleteAll.get(i)));
                                        }
                                    }
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling leaves both the rows and the database untouched.
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();




            }

        }



    /**
     * Deletes one saved row unless its pin box is checked, in which case it only shows the
     * protected-calculation toast. The row is found two levels above the tapped button, and its
     * tag gives the id removed from the database after the view leaves the drawer. The vibration
     * follows either outcome.
     */
    public void deleteitemsaved(View view) {

            long myBtnsur=(long) ((View) view.getParent().getParent()).getTag();

            //check if ck is true o false

            LinearLayout pParent=(LinearLayout) view.getParent().getParent();//linear layout principale
            // Child 0 of the row is the header, and its child 1 is the pin box, matching the
            // layout that onCreate builds.
            LinearLayout pParent1=(LinearLayout) pParent.getChildAt(0);

            ck=(CheckBox) pParent1.getChildAt(1);

            // A pinned row is never deleted here. The long toast is the only feedback besides the
            // vibration.
            if  (ck.isChecked()==true) {
                //if calc is proteced not delete
                Toast.makeText(Convertitore.this, getResources().getString(R.string.calcoloprotetto),Toast.LENGTH_LONG).show();
            }else{
                final ViewGroup vg = findViewById(R.id.memoriaCONV);
                vg.removeView(((View)view.getParent().getParent()));

                // Replaces the db field with a readable handle before deleting through it; later
                // pin and delete-all calls use this handle.
                db = dbHelper.getReadableDatabase();
                dbHelper.deleteItem(myBtnsur, db);

            }
            // Runs after the delete or the toast, so both paths give the same feedback.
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




    /**
     * Hides every unpinned row so only pinned calculations stay visible, and shows the show-all
     * button when something was hidden. Example: with three rows of which one is pinned, two are
     * hidden, TuttiNascosti becomes "SI" and CalcoliProtetti "no", so no toast appears. With no
     * pinned row, all rows are hidden and the toast appears.
     */
    public void filterMemoryCONV(View view){

        // Reset at the start of each pass. It ends as "si" only when no row in the drawer is
        // pinned, which also holds for an empty drawer.
        CalcoliProtetti="si";
        for (int i=0; i<memoria.getChildCount(); i++){
            LinearLayout child =(LinearLayout) memoria.getChildAt(i);
            LinearLayout linearInternal=(LinearLayout)child.getChildAt(0);
            CheckBox cb=(CheckBox)linearInternal.getChildAt(1);

            if (cb.isChecked()==false) {

                child.setVisibility(View.GONE);
                TuttiNascosti="SI";
            }else{
                // Any pinned row clears the flag for the rest of this pass.
                CalcoliProtetti="no";
            }

        }
        // TuttiNascosti is not reset at the start of a pass, so a "SI" left by an earlier pass
        // also shows the button.
        if (TuttiNascosti.equals("SI")){
            mostraTutti.setVisibility(View.VISIBLE);
        }

        if (CalcoliProtetti.equals("si")){
            // Shown when no pinned row exists, telling the user why the list emptied or had
            // nothing to keep.
            Toast.makeText(Convertitore.this, getResources().getString(R.string.nocalcoliprotetti),Toast.LENGTH_LONG).show();
        }

        // The vibration comes after the filtering and any toast.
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

    /**
     * Exits only on a second press within 2500 ms of the first. Example: a press at time 10000 is
     * stored; a press at 11500 passes, since 12500 > 11500, so the helper is closed and the screen
     * finishes. A press at 13000 instead shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime + 2500 > System.currentTimeMillis()) {
            // The helper is closed before the default back handling finishes the activity;
            // onDestroy closes it again.
            dbHelper.close();
            super.onBackPressed();

        } else {
            Toast.makeText(this, getResources().getString(R.string.doubleclick), Toast.LENGTH_SHORT)
                    .show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Inflates the converter menu, lets AppRater attach to its star item, and marks the stored
     * theme. The theme name, defaulting to "neon", picks which item is checked and which icon set
     * the calculator, main-menu and VAT items get. A name matching none of the five cases leaves
     * every theme item unchecked and those three icons as inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_conv, menu);
        //Definisco l'accesso alle opzioni del menu
        MenuItem classic = menu.findItem(R.id.CLASSIC_conv);
        MenuItem neon = menu.findItem(R.id.NEON_conv);
        MenuItem elegant = menu.findItem(R.id.ELEGANT_conv);
        MenuItem minimal = menu.findItem(R.id.MINIMAL_conv);
        MenuItem light = menu.findItem(R.id.LIGHT_conv);
        MenuItem Calcolatore = menu.findItem(R.id.Calcolatrici_conv);
        //Rendo accessibile la variabile per la gestione dell'ApoRater
        AppRater.initStarItem (this, menu.findItem (R.id.STAR_conv));
        MenuItem Calcoliva = menu.findItem(R.id.IVAfromConverter);
        MenuItem mainmenu = menu.findItem(R.id.gotocalculatorfromConv);
        MenuItem calcolasconto= menu.findItem(R.id.ScontofromConverter);
        MenuItem spese=menu.findItem(R.id.gotoSpesafromconv);
        MenuItem tip=menu.findItem(R.id.gotoTipfromcconv);
        MenuItem value=menu.findItem(R.id.gotoValutafromconv);

        // These four icons are the same for every theme, so they are set before the theme switch.
        calcolasconto.setIcon(R.drawable.ic_sconto);
        spese.setIcon(R.drawable.ic_shopping);
        tip.setIcon(R.drawable.ic_tips_icon);
        value.setIcon(R.drawable.ic_exchange_money);
        //recupero tema da sharedpreference per inizializzare il menu
        final SharedPreferences pref = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        // Read each time the menu is built, so it follows a theme change that
        // onOptionsItemSelected committed before restarting the screen.
        themeName=pref.getString(getString(R.string.thema_memorizzato), "neon");

        switch (themeName) {
            case "classic":
                classic.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsclassic);
                mainmenu.setIcon(R.drawable.icon_calculatorsclassic);
                Calcoliva.setIcon(R.drawable.ic_iva_classic);
                break;
            case "neon":
                neon.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsneon);
                mainmenu.setIcon(R.drawable.icon_calculatorsneon);
                Calcoliva.setIcon(R.drawable.ic_iva_neon);
                break;
            case "minimal":
                minimal.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorsminimal);
                mainmenu.setIcon(R.drawable.icon_calculatorsminimal);
                Calcoliva.setIcon(R.drawable.ic_iva_minimal);
                break;
            case "elegant":
                elegant.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculators);
                mainmenu.setIcon(R.drawable.icon_calculators);
                Calcoliva.setIcon(R.drawable.ic_iva_elegant);
                break;
            case "light":
                light.setChecked(true);
                Calcolatore.setIcon(R.drawable.icon_calculatorslight);
                mainmenu.setIcon(R.drawable.icon_calculatorslight);
                Calcoliva.setIcon(R.drawable.ic_iva_light);
                break;

        }
        // Returning true lets the menu be shown.
        return true;
    }

    /**
     * Stores which tab is selected so it can be read back later. Both tabLayout and dbHelper are
     * dereferenced here, so both must be set before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        // Get the shared preferences
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);

        // Create a new shared preference editor
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // Read back in onCreate to reselect the tab. apply updates the in-memory preferences at
        // once and writes to disk in the background.
        prefsEditor.putInt(getString(R.string.TabPosition), tabLayout.getSelectedTabPosition());
        prefsEditor.apply();


        // Closed here as well as on the back exit and the Exit item, so routes that only call
        // finish, such as the navigation items, also release the helper.
        dbHelper.close();

        super.onDestroy();
    }

    /**
     * Handles the exit, settings, navigation, theme and rating items. Every navigation item except
     * Settings finishes this screen after starting the next one, so the converter does not stay
     * underneath it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both editors are created up front: the app-preferences editor serves only the star item,
        // and the theme editor only the five theme items.
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        final SharedPreferences prefsApp = getSharedPreferences(AppRater.PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditorApp = prefsApp.edit();
        switch (item.getItemId()) {

            case R.id.Exit_conv:
                // The helper is closed before finishing; onDestroy calls close on it again.
                dbHelper.close();
                finish();
                return true;
            case R.id.IVAfromConverter:
                startActivity(new Intent(this, CalcoloIVA.class));
                finish();
                return true;
            case R.id.Setting_conv:
                // Not finished, so returning from settings lands back here, and onResume rereads
                // the changed options.
                startActivity(new Intent(this, Setting.class));
                return true;
            case R.id.gotocalculatorfromConv:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            case R.id.NEON_conv:

                item.setChecked(true);

                prefsEditor.putString(getString(R.string.thema_memorizzato), "neon");
                // commit writes synchronously, so the restarted screen below already reads the new
                // theme when it builds its layout and menu.
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Dark", Toast.LENGTH_SHORT).show();
                // Finishing and then starting this same activity rebuilds the screen from scratch
                // under the new theme.
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.CLASSIC_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "classic");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Classic", Toast.LENGTH_SHORT).show();
                finish();


                startActivity(new Intent(this, Convertitore.class));
                return true;

            case R.id.MINIMAL_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "minimal");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Minimal", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.ELEGANT_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "elegant");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Elegant", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.LIGHT_conv:
                item.setChecked(true);
                prefsEditor.putString(getString(R.string.thema_memorizzato), "light");
                prefsEditor.commit();
                Toast.makeText(getBaseContext(), "Light", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, Convertitore.class));
                return true;
            case R.id.STAR_conv:
                // The star item hides itself once handled. themeName must already be set, which
                // onCreateOptionsMenu does when the menu is built.
                AppRater.onStarSelected (this,prefsEditorApp, item, themeName);item.setVisible (false);
                return true;
            case R.id.gotoSpesafromconv:
                startActivity(new Intent(this, Spesa.class));
                finish();
                return true;
            case R.id.ScontofromConverter:
                startActivity(new Intent(this, Sconto.class));
                finish();
                return true;
            case R.id.gotoTipfromcconv:
                startActivity(new Intent(this, TipCalculator.class));
                finish();
                return true;
            case R.id.gotoValutafromconv:
                startActivity(new Intent(this, Valuta.class));
                finish();
                return true;

        }
        // Items not handled above go to the superclass, which returns its own result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {


        // Pausing adds nothing to the default handling; no setting or tab state is saved here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        /*
        Collects settings and updates the display
         */
        Locale.setDefault(Locale.US);
        // The same fixed separators as in additemsaved: dot decimal, comma grouping and up to
        // eight fraction digits, e.g. 1234.5 as "1,234.5".
        DecimalFormatSymbols simboli = new DecimalFormatSymbols();
        simboli.setDecimalSeparator('.');
        simboli.setGroupingSeparator(',');
        DecimalFormat df = new DecimalFormat("#,###.########", simboli);
        SharedPreferences settings = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editore = settings.edit();
        // Every option is reread on each resume, so a change made in Setting takes effect on
        // return. Defaults are "Default" notation, operator colouring "si", vibration "no",
        // screen-on "no" and style "si".
        notationOption = settings.getString(getString(R.string.notazione_scelta), "Default");
        operatorColorOption = settings.getString(getString(R.string.operator_color), "si");
        soundSetting = settings.getString(getString(R.string.vibrazione_memorizzata), "no");
        screenOnOption = settings.getString(getString(R.string.ScreenONoption_memorizzata), "no");
        fontStyle = settings.getString(getString(R.string.stile_option), "si");
        // Only the exact values "no" and "si" change the keep-screen-on flag; any other value
        // leaves the window as it was.
        if (screenOnOption.equals("no")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (screenOnOption.equals("si")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Button dotButton = findViewById(R.id.puntoCONV);
        // Only the "Italiana" notation puts a comma on the dot key; every other notation shows a
        // dot.
        dotButton.setText(notationOption.equals("Italiana") ? "," : ".");
        // A pending value is applied once: the flag is read here and written back to "no" after
        // the attempt, whether or not it succeeded.
        String calcolovolanteEseguito = settings.getString(getString(R.string.calcolovolanteEseguito), "no");
        if (calcolovolanteEseguito.equals("si")) {
            String ans = settings.getString(getString(R.string.calcolovolante), "");
            // Passed through formatScientificNotation with df before it enters the page, unlike
            // additemsaved, which uses parseNotation.
            ans = converter.formatScientificNotation(ans,df);
            try {
                // The same per-page steps and tab-to-method mapping as in additemsaved, starting
                // from ans instead of a saved row.
                switch (tabLayout.getSelectedTabPosition()) {
                    /*
                    Three steps are performed:
                    1. Update the number and convert it
                    2. Format the number based on notation
                    3. Adjust font size to maintain readability
                    The operations vary based on the page number, which identifies the selected fragment/page.
                    */ //Page-0
                    case 0:
                        firstPanel.getUpDisplay().setText(ans);
                        if(!firstPanel.getUpText().equals(firstPanel.getDownText())){
                            converter.convertLength(firstPanel.getUpDisplay(), firstPanel.getDownDisplay(),
                                    firstPanel.getUpText(), firstPanel.getDownText(), df, formatter, conversionHistory, getBaseContext());
                        }else if(!firstPanel.getUpText().isEmpty() && !firstPanel.getDownText().isEmpty()){
                            firstPanel.getDownDisplay().setText(firstPanel.getUpDisplay().getText().toString());
                        }
                        firstPanel.getUpDisplay().setText(formatter.format(firstPanel.getUpDisplay().getText().toString(), notationOption));
                        firstPanel.getDownDisplay().setText(formatter.format(firstPanel.getDownDisplay().getText().toString(), notationOption));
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
                            converter.convertMass(fourthPanel.getUpDisplay(), fourthPanel.getDownDisplay(),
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
                        // conversionHelper is the same object as tenthPanel, so this writes to the
                        // displays that additemsaved's index 9 case uses.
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
                            converter.convertTime(fuelPanel.getUpDisplay(), fuelPanel.getDownDisplay(),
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
                            // This is the last index. A position outside 0..14 matches no case, so
                            // the pending value is dropped, and the flag is still cleared below.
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
                // A parse or stack failure only shows the toast. The flag is cleared below even
                // so, so a bad value is not retried on the next resume.
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            }
            // Cleared after the try, so any resume that follows finds no pending value until
            // another screen stores one.
            editore.putString(getString(R.string.calcolovolanteEseguito), "no");
            editore.apply();
        }
        super.onResume();
    }

    /**
     * Renders the tapped saved row to a PNG in the external cache directory and opens a share
     * chooser with it. Child 3 of the row is detached and the pin box is made invisible only for
     * the capture, then both are restored. The file always has the same name, so each share
     * overwrites the previous image.
     */
    public void shareitemsaved(View view) {
        // Captures the saved item as an image and shares it
        if (soundSetting.equals("si")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(20);
            }
        }
        // The tapped button sits two levels below the row, as in the other drawer handlers.
        LinearLayout parentView = (LinearLayout) view.getParent().getParent();
        View buttonView = parentView.getChildAt(3);
        // Remove the fourth child before capturing the view
        parentView.removeViewAt(3);
        LinearLayout innerWrap = (LinearLayout) parentView.getChildAt(0);
        CheckBox checkbox = (CheckBox) innerWrap.getChildAt(1);
        checkbox.setVisibility(View.INVISIBLE);
        // Captured while the fourth child is detached and the pin box is invisible, so neither
        // appears in the image.
        Bitmap mybitmap = viewToBitmap(parentView);
        checkbox.setVisibility(View.VISIBLE);
        // addView appends, so the detached child goes back as the last child; it regains index 3
        // only when the row had exactly four children.
        parentView.addView(buttonView);
        try {
            // initialize the file to save bitmap
            File cachePath = new File(getExternalCacheDir(), "logicchip.png");
            // The stream is closed even when compressing or flushing fails.
            try (FileOutputStream fileOutputStream = new FileOutputStream(cachePath)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                mybitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            // make the file readable by its owner
            cachePath.setReadable(true, true);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The flag is set on the inner send intent, which the chooser below wraps.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Shared as a file URI pointing into the app's external cache directory.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
            shareIntent.setType("image/png");

            String subject = getResources().getString(R.string.app_name);
            String body = getResources().getString(R.string.textShare);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            // The chooser title is a fixed English string, while the subject and body come from
            // string resources.
            startActivity(Intent.createChooser(shareIntent, "Share image via"));
        } catch (Exception e) {
            // Any exception in saving or sharing is printed, and the user gets a short "error" toast.
            e.printStackTrace();
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes the memory filter. Nothing happens while mostraTutti is GONE.
     */
    public void undofilterMemoryCONV(View view) {
        if (mostraTutti.getVisibility() != View.GONE) {
            //reset all changes inside the memory folder
            if (soundSetting.equals("si")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(20);
                }
            }
            // Only unpinned rows are made visible again; pinned rows were never hidden by the
            // filter.
            for (int i = 0; i < memoria.getChildCount(); i++) {
                LinearLayout element = (LinearLayout) memoria.getChildAt(i);
                LinearLayout center = (LinearLayout) element.getChildAt(0);
                CheckBox check = (CheckBox) center.getChildAt(1);
                // The flags and the button are reset inside the loop, on meeting an unpinned row.
                // With only pinned rows left, the button stays visible and the flags keep their
                // values.
                if (!check.isChecked()) {
                    element.setVisibility(View.VISIBLE);
                    TuttiNascosti = "NO";
                    CalcoliProtetti = "si";
                    mostraTutti.setVisibility(View.GONE);
                }
            }
        }
    }
    }
