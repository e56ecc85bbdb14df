/*
 * Capitalises the first character of a document's text as it is typed or pasted. Inserts go
 * through replace, so both paths share one check.
 */
package ru.galrivo.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Makes the first letter of the text a capital (for surnames and names).
 */
public class FirstUcaseFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Only text placed at offset 0 is changed: typing "ivanov" into an empty field stores
        // "Ivanov", while letters added later stay as typed.
        if (offset == 0 && text != null && !text.isEmpty())
            text = text.substring(0, 1).toUpperCase() + text.substring(1);
        super.replace(fb, offset, length, text, attrs);
    }
}
