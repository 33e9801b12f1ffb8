/*
 * The area page of the converter: it gives UnitPanel its twelve unit labels and their resource
 * array, and sends each conversion to UnitConverter's area table.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The area page: its units, in the order of R.array.scalaarea, converted by convertArea.
 */
public class AreaPanel extends UnitPanel {

    public AreaPanel() {
        // The dialog picks a label by its list position, so this order must match
        // R.array.scalaarea; for example, 2 ha to m² gives 2 × 1e4 / 1 = 20000.
        super(new String[] {"km²", "ha", "a", "m²", "dm²", "cm²", "mm²", "in²", "ft²", "yd²", "ac", "mi²"}, R.array.scalaarea);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertArea(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
