package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The speed page: its units, in the order of R.array.scalavelocita, converted by convertSpeed.
 */
public class AnglePanel extends UnitPanel {

    public AnglePanel() {
        // The labels must follow R.array.scalavelocita item for item, since a pick at position
        // which puts units[which] on the button.
        super(new String[] {"m/s", "km/h", "ft/s", "mph", "kn"}, R.array.scalavelocita);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertSpeed(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
