/*
 * The force page: it gives UnitPanel six force unit labels and their array, and hands each pick to
 * UnitConverter's newton-based conversion.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The force page: its units, in the order of R.array.scalaforza, converted by convertForceUnit.
 */
public class NinthUnitPanel extends UnitPanel {

    public NinthUnitPanel() {
        // These labels are indexed by the dialog position, so they must follow R.array.scalaforza;
        // for example, 1 kgf to N gives 9.80665 / 1 = 9.80665.
        super(new String[] {"N", "kN", "dyn", "kgf", "lbf", "pdl"}, R.array.scalaforza);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertForceUnit(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
