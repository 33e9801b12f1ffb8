package com.gp7.calculator.discount.vat.converter.unit;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the shopping calculator of the calculator app, which is not part of this
 * converter: it only opens and shows its title.
 */
public class Spesa extends AppCompatActivity {
}
