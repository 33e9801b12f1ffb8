package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

/**
 * The fifteen conversions of the converter pages. Each reads the upper display as a plain number
 * (grouping commas ignored), writes it back with the given DecimalFormat, and writes its value in
 * toUnit to the lower display with the same format. The unit names are the labels that the pages
 * put on their buttons; an empty upper display, or a label the page does not list, converts
 * nothing.
 */
public class UnitConverter {

    /** Full text sizes, in sp, of the displays and of the unit buttons in fragment_base_*. */
    static final float DISPLAY_SIZE = 40;
    static final float BUTTON_SIZE = 18;
    /** How many characters fit at full size before the text is shrunk. */
    static final int DISPLAY_CHARACTERS = 12;
    static final int BUTTON_CHARACTERS = 10;

    /**
     * 365 × 86400 = 31,536,000 s, an int product that fits before widening. In TIME, "m" is a
     * month of YEAR / 12 = 2,628,000 s, unlike "m" in LENGTH.
     */
    static final double YEAR = 365 * 86400;

    /** Each unit's size in metres. */
    static final Map<String, Double> LENGTH = units("km", 1000, "hm", 100, "dam", 10, "m", 1, "dm", 0.1,
            "cm", 0.01, "mm", 0.001, "in", 0.0254, "ft", 0.3048, "yd", 0.9144, "mi", 1609.344, "NM", 1852);
    /** In square metres. */
    static final Map<String, Double> AREA = units("km²", 1e6, "ha", 1e4, "a", 100, "m²", 1, "dm²", 0.01,
            "cm²", 1e-4, "mm²", 1e-6, "in²", 6.4516e-4, "ft²", 0.09290304, "yd²", 0.83612736,
            "ac", 4046.8564224, "mi²", 2589988.110336);
    /** In cubic metres. */
    static final Map<String, Double> VOLUME = units("m³", 1, "dm³", 1e-3, "cm³", 1e-6, "mm³", 1e-9,
            "hl", 0.1, "l", 1e-3, "dl", 1e-4, "cl", 1e-5, "ml", 1e-6, "in³", 1.6387064e-5,
            "ft³", 0.028316846592, "gal (us)", 0.003785411784, "gal (uk)", 0.00454609);
    /** In grams. */
    static final Map<String, Double> MASS = units("µg", 1e-6, "mg", 1e-3, "g", 1, "hg", 100, "kg", 1000,
            "t", 1e6, "t (us)", 907184.74, "t (uk)", 1016046.9088, "oz", 28.349523125, "oz t", 31.1034768,
            "lb", 453.59237, "ct", 0.2, "st", 6350.29318);
    /** In kilograms per cubic metre. */
    static final Map<String, Double> DENSITY = units("kg/dm³", 1000, "g/dm³", 1, "kg/cm³", 1e6,
            "g/cm³", 1000, "kg/m³", 1, "g/m³", 0.001, "lb/in³", 0.45359237 / 1.6387064e-5,
            "lb/ft³", 0.45359237 / 0.028316846592, "lb/yd³", 0.45359237 / 0.764554857984,
            "lb/gal (us)", 0.45359237 / 0.003785411784, "lb/gal (uk)", 0.45359237 / 0.00454609,
            "kg/l", 1000, "kg/ml", 1e6, "g/l", 1, "g/ml", 1000);
    /** Kelvin = (value + offset) × scale: the scale of each temperature unit, then its offset. */
    static final Map<String, Double> TEMPERATURE_SCALE = units("°C", 1, "K", 1, "°F", 5.0 / 9, "°R", 5.0 / 9);
    /**
     * Both temperature maps must list the same units. Example: 100 °F to °C is (100 + 459.67) ×
     * (5/9) / 1 − 273.15 ≈ 37.78.
     */
    static final Map<String, Double> TEMPERATURE_OFFSET = units("°C", 273.15, "K", 0, "°F", 459.67, "°R", 0);
    /** In watts. */
    static final Map<String, Double> POWER = units("W", 1, "kW", 1000, "MW", 1e6, "hp", 745.69987158227022,
            "CV", 735.49875, "BTU/h", 0.29307107017, "kcal/h", 1.163);
    /** In pascals. */
    static final Map<String, Double> PRESSURE = units("atm", 101325, "Pa", 1, "hPa", 100, "kPa", 1000,
            "MPa", 1e6, "GPa", 1e9, "bar", 1e5, "mbar", 100, "kgf/m²", 9.80665, "kgf/cm²", 98066.5,
            "kgf/mm²", 9806650, "N/m²", 1, "N/cm²", 1e4, "N/mm²", 1e6, "psi", 6894.757293168,
            "ksi", 6894757.293168, "Mpsi", 6894757293.168, "psf", 47.88025898, "Torr", 101325.0 / 760,
            "mmHg", 133.322387415, "inHg", 3386.388640341, "mmH2O", 9.80665, "inH2O", 249.08891);
    /** In newtons. */
    static final Map<String, Double> FORCE = units("N", 1, "kN", 1000, "dyn", 1e-5, "kgf", 9.80665,
            "lbf", 4.4482216152605, "pdl", 0.138254954376);
    /** In joules. */
    static final Map<String, Double> ENERGY = units("J", 1, "kJ", 1000, "MJ", 1e6, "Wh", 3600, "kWh", 3.6e6,
            "cal", 4.184, "kcal", 4184, "eV", 1.602176634e-19, "BTU", 1055.05585262);
    /** In metres per second. */
    static final Map<String, Double> SPEED = units("m/s", 1, "km/h", 1 / 3.6, "ft/s", 0.3048, "mph", 0.44704,
            "kn", 1852.0 / 3600);
    /** In seconds: a month is a twelfth of a 365-day year, L a lustrum of five years. */
    static final Map<String, Double> TIME = units("ms", 0.001, "s", 1, "min", 60, "h", 3600, "d", 86400,
            "w", 604800, "m", YEAR / 12, "y", YEAR, "L", 5 * YEAR, "Dec", 10 * YEAR, "C", 100 * YEAR,
            "Mil", 1000 * YEAR);
    /** In radians. */
    static final Map<String, Double> ANGLE = units("°", Math.PI / 180, "rad", 1, "grad", Math.PI / 200,
            "′", Math.PI / 10800, "″", Math.PI / 648000, "rev", 2 * Math.PI);
    /** In bits: kB to TB go by 1000, KiB to TiB by 1024. */
    static final Map<String, Double> DATA = units("bit", 1, "B", 8, "kB", 8e3, "MB", 8e6, "GB", 8e9, "TB", 8e12,
            "KiB", 8 * 1024.0, "MiB", 8 * Math.pow(1024, 2), "GiB", 8 * Math.pow(1024, 3),
            "TiB", 8 * Math.pow(1024, 4));
    /**
     * In kilometres per litre. l/100 km is a consumption, the reciprocal of a distance per volume:
     * its value is turned into km/l (100 / value) before the factor applies.
     */
    static final String CONSUMPTION = "l/100 km";
    /**
     * Both fuel units take factor 1 because the reciprocal is handled in convertFuelEconomy. For
     * mpg (us), 1.609344 km per 3.785411784 l ≈ 0.4251 km/l.
     */
    static final Map<String, Double> FUEL_ECONOMY = units(CONSUMPTION, 1, "km/l", 1,
            "mpg (us)", 1.609344 / 3.785411784, "mpg (uk)", 1.609344 / 4.54609);

    /**
     * Names and sizes alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String name or non-Number size throws ClassCastException, both when the class loads. A
     * repeated name keeps its last size.
     */
    private static Map<String, Double> units(Object... namesAndSizes) {
        Map<String, Double> units = new HashMap<>();
        for (int i = 0; i < namesAndSizes.length; i += 2) {
            units.put((String) namesAndSizes[i], ((Number) namesAndSizes[i + 1]).doubleValue());
        }
        return units;
    }

    /**
     * Example: 1 mi to km is 1 × 1609.344 / 1000 = 1.609344.
     */
    public void convertLength(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(LENGTH, fromUnit, toUnit));
    }

    public void convertArea(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(AREA, fromUnit, toUnit));
    }

    public void convertVolume(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(VOLUME, fromUnit, toUnit));
    }

    public void convertMass(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(MASS, fromUnit, toUnit));
    }

    public void convertDensity(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        // lb/in³ divides a pound in kilograms by a cubic inch in cubic metres: 0.45359237 /
        // 1.6387064e-5 ≈ 27,679.9 kg/m³.
        convert(up, down, format, byFactor(DENSITY, fromUnit, toUnit));
    }

    public void convertTemperature(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        // The offsets are read only inside the lambda, which exists only when both units are in
        // TEMPERATURE_SCALE. A unit missing from TEMPERATURE_OFFSET would throw on unboxing when
        // the conversion runs.
        final Double fromOffset = TEMPERATURE_OFFSET.get(fromUnit);
        final Double toOffset = TEMPERATURE_OFFSET.get(toUnit);
        // The scales alone are 1 for °C and K and 5/9 for °F and °R, so the offset is added before
        // scaling and removed after.
        final DoubleUnaryOperator scale = byFactor(TEMPERATURE_SCALE, fromUnit, toUnit);
        convert(up, down, format, scale == null ? null
                : value -> scale.applyAsDouble(value + fromOffset) - toOffset);
    }

    public void convertPower(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(POWER, fromUnit, toUnit));
    }

    public void convertPressure(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(PRESSURE, fromUnit, toUnit));
    }

    public void convertForceUnit(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(FORCE, fromUnit, toUnit));
    }

    public void convertEnergy(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(ENERGY, fromUnit, toUnit));
    }

    public void convertSpeed(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(SPEED, fromUnit, toUnit));
    }

    public void convertTime(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(TIME, fromUnit, toUnit));
    }

    public void convertAngle(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        convert(up, down, format, byFactor(ANGLE, fromUnit, toUnit));
    }

    /** The data page: bits and bytes, decimal and binary multiples. */
    public void applyUnitMultiplier(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        // Example: 1 KiB to kB is 8192 / 8000 = 1.024.
        convert(up, down, format, byFactor(DATA, fromUnit, toUnit));
    }

    public void convertFuelEconomy(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        // Matching is exact, so any other spelling of l/100 km would be treated as a distance per
        // volume.
        final boolean fromConsumption = fromUnit.equals(CONSUMPTION);
        final boolean toConsumption = toUnit.equals(CONSUMPTION);
        final DoubleUnaryOperator factor = byFactor(FUEL_ECONOMY, fromUnit, toUnit);
        convert(up, down, format, factor == null ? null : value -> {
            // Example: 5 l/100 km gives 100 / 5 = 20 km/l, and in mpg (us) 20 / 0.4251 ≈ 47.04. A
            // zero consumption gives Infinity, not an exception.
            double converted = factor.applyAsDouble(fromConsumption ? 100 / value : value);
            return toConsumption ? 100 / converted : converted;
        });
    }

    /** From fromUnit to toUnit through the table's common unit; null when either is not listed. */
    private static DoubleUnaryOperator byFactor(Map<String, Double> units, String fromUnit, String toUnit) {
        final Double from = units.get(fromUnit);
        final Double to = units.get(toUnit);
        // Every conversion goes through the common unit: 3 ft to m is 3 × 0.3048 / 1 = 0.9144. A
        // null result makes convert do nothing.
        return from == null || to == null ? null : value -> value * from / to;
    }

    private static void convert(TextView up, TextView down, DecimalFormat format, DoubleUnaryOperator conversion) {
        // All commas are dropped, so the text must already be in Default notation; an Italian
        // decimal comma would be lost here, and 1,5 would read as 15.
        String text = up.getText().toString().replace(",", "");
        // Returns before parsing and leaves both displays as they are.
        if (text.isEmpty() || conversion == null) {
            return;
        }
        // Text that is not a number, such as a lone "." or "-", throws NumberFormatException to
        // the caller.
        double value = Double.parseDouble(text);
        // The upper display is rewritten as well, so both show the same form; with the pages'
        // format, 1234.5 becomes 1,234.5.
        up.setText(format.format(value));
        down.setText(format.format(conversion.applyAsDouble(value)));
    }

    /**
     * A number as the calculator hands it on, possibly in E notation (1.5E-7), in the format's form.
     * An empty text stays empty.
     */
    public String formatScientificNotation(String text, DecimalFormat format) {
        // Double.parseDouble reads E notation, so 1.5E-7 becomes 0.00000015 with the pages'
        // eight-decimal format.
        return text.isEmpty() ? text : format.format(Double.parseDouble(text));
    }

    /** Shrinks the two displays' text when it grows too long to fit, and restores it when short. */
    public void fitResultTextSizes(TextView up, TextView down, Context context) {
        fit(up, DISPLAY_SIZE, DISPLAY_CHARACTERS);
        fit(down, DISPLAY_SIZE, DISPLAY_CHARACTERS);
    }

    /** The same for the two unit buttons' labels. */
    public void updateUnitButtons(Button up, Button down, Context context) {
        fit(up, BUTTON_SIZE, BUTTON_CHARACTERS);
        fit(down, BUTTON_SIZE, BUTTON_CHARACTERS);
    }

    private static void fit(TextView view, float fullSize, int fittingCharacters) {
        int length = view.getText().length();
        // The size shrinks in proportion beyond the limit: 24 characters on a display give 40 × 12
        // / 24 = 20 sp. Because the length must exceed the limit first, empty text never divides
        // by zero.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                length > fittingCharacters ? fullSize * fittingCharacters / length : fullSize);
    }
}
