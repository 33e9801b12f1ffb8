package com.gp7.calculator.discount.vat.converter.unit;

import android.widget.TextView;

/**
 * The two notations of the displays: "Default" writes 1,234.5 and "Italiana" writes 1.234,5.
 */
public class NotationFormatter {

    static final String ITALIAN = "Italiana";

    /** Turns the DecimalFormat's text (1,234.5) into the notation's. */
    public String format(String text, String notation) {
        // Any notation other than "Italiana", "Default" included, leaves the text as it is.
        return notation.equals(ITALIAN) ? swapSeparators(text) : text;
    }

    /** Turns text in the notation back into a plain number: 1234.5. */
    public String parseNotation(String text, String notation) {
        // Swapping first turns the Italian decimal comma into a point and the grouping points into
        // commas, which are then dropped: 1.234,5 becomes 1234.5.
        return format(text, notation).replace(",", "");
    }

    /** Turns both displays back into plain numbers, which the conversion that follows reads. */
    public void prepareDisplays(TextView up, TextView down, String notation) {
        up.setText(parseNotation(up.getText().toString(), notation));
        down.setText(parseNotation(down.getText().toString(), notation));
    }

    private static String swapSeparators(String text) {
        StringBuilder swapped = new StringBuilder(text);
        for (int i = 0; i < swapped.length(); i++) {
            char c = swapped.charAt(i);
            // Both separators swap in a single pass; replacing one and then the other would leave
            // every separator the same character.
            swapped.setCharAt(i, c == '.' ? ',' : c == ',' ? '.' : c);
        }
        return swapped.toString();
    }
}
