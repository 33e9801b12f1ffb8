package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The angle page: its units, in the order of R.array.scalaangolo, converted by convertAngle.
 */
public class TemperaturePanel extends UnitPanel {

    public TemperaturePanel() {
        // Same order as R.array.scalaangolo; every label must be a key of UnitConverter.ANGLE, or
        // picking it converts nothing.
        super(new String[] {"°", "rad", "grad", "′", "″", "rev"}, R.array.scalaangolo);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertAngle(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
