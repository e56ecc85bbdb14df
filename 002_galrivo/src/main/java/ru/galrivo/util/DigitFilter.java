/*
 * Strips every non-digit from text entering a Swing document, so typed or pasted input keeps only
 * its digits. Inserts are routed through replace, so both paths are filtered in one place.
 */
package ru.galrivo.util;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Lets only digits into a document: any other typed or pasted character is dropped.
 */
public class DigitFilter extends DocumentFilter {

    public static void addFilter(JTextComponent field) {
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DigitFilter());
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // "\\D" matches any non-digit, so pasting "12-3a4" stores "1234". A null text passes
        // through unchanged, as in a pure deletion.
        super.replace(fb, offset, length, text == null ? null : text.replaceAll("\\D", ""), attrs);
    }
}
