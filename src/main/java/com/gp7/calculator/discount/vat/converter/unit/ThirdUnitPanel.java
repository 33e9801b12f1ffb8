/*
 * The volume page: it gives UnitPanel thirteen volume unit labels and their array, and converts
 * through UnitConverter's cubic-metre table.
 */
package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The volume page: its units, in the order of R.array.scalavolume, converted by convertVolume.
 */
public class ThirdUnitPanel extends UnitPanel {

    public ThirdUnitPanel() {
        // The dialog picks a label by its position, so this order must match R.array.scalavolume;
        // for example, 1 l to ml gives 1 × 1e-3 / 1e-6 = 1000.
        super(new String[] {"m³", "dm³", "cm³", "mm³", "hl", "l", "dl", "cl", "ml", "in³", "ft³",
                "gal (us)", "gal (uk)"}, R.array.scalavolume);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertVolume(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
