package com.gp7.calculator.discount.vat.converter.unit;

/**
 * Handed by every page to every conversion. The conversions keep nothing between calls, so it
 * holds nothing.
 */
public class ConversionState {
}
