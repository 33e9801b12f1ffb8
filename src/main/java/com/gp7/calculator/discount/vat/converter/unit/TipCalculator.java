package com.gp7.calculator.discount.vat.converter.unit;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the tip calculator of the calculator app, which is not part of this
 * converter: it only opens and shows its title.
 */
public class TipCalculator extends AppCompatActivity {
}
