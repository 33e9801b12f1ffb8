package com.gp7.calculator.discount.vat.converter.unit;

import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The fuel economy page: its units, in the order of R.array.scalaconsumo, converted by convertFuelEconomy.
 */
public class CurrencyPanel extends UnitPanel {

    public CurrencyPanel() {
        // Same order as R.array.scalaconsumo; "l/100 km" must equal UnitConverter.CONSUMPTION
        // exactly to get the reciprocal handling.
        super(new String[] {"l/100 km", "km/l", "mpg (us)", "mpg (uk)"}, R.array.scalaconsumo);
    }

    @Override
    void convert(TextView up, TextView down, String fromUnit, String toUnit, DecimalFormat format, NotationFormatter formatter, ConversionState state, Context context) {
        converter.convertFuelEconomy(up, down, fromUnit, toUnit, format, formatter, state, context);
    }
}
