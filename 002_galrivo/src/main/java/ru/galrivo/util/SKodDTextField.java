package ru.galrivo.util;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Field for an ICD-10 diagnosis code such as "A00.0": letters are typed as capitals, and an edit
 * that would not leave the start of such a code is refused.
 */
public class SKodDTextField extends JTextField {

    private static final String CODE_START = "([A-Z]([0-9]{0,2}(\\.[0-9]{0,2})?)?)?";

    public SKodDTextField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                String upper = text == null ? "" : text.toUpperCase();
                String current = fb.getDocument().getText(0, fb.getDocument().getLength());
                if ((current.substring(0, offset) + upper + current.substring(offset + length)).matches(CODE_START)) {
                    fb.replace(offset, length, upper, attrs);
                }
            }
        });
    }
}
