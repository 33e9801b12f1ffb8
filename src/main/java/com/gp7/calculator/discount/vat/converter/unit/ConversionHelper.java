/*
 * The energy page: it gives UnitPanel nine energy unit labels and the array that lists them, and
 * routes each conversion through UnitConverter's joule-based table.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The energy page: its units, in the order of R.array.scalaenergia, converted by convertEnergy.
 */
public class ConversionHelper extends UnitPanel {

    public ConversionHelper() {
        // The order must match R.array.scalaenergia because the dialog's position picks the label;
        // for example, 1 kWh to J gives 1 × 3.6e6 / 1 = 3,600,000.
        super(new String[] {"J", "kJ", "MJ", "Wh", "kWh", "cal", "kcal", "eV", "BTU"}, R.array.scalaenergia);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertEnergy(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
