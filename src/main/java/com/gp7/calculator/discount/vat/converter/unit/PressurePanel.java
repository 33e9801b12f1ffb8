/*
 * The power page: it gives UnitPanel seven power unit labels and their resource array, and
 * converts through UnitConverter's watt-based table.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The power page: its units, in the order of R.array.scalapotenza, converted by convertPower.
 */
public class PressurePanel extends UnitPanel {

    public PressurePanel() {
        // The order must follow R.array.scalapotenza; for example, 1 hp to W gives
        // 745.69987158227022, which the eight-decimal format shows as "745.69987158".
        super(new String[] {"W", "kW", "MW", "hp", "CV", "BTU/h", "kcal/h"}, R.array.scalapotenza);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertPower(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
