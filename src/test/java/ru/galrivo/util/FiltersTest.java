package ru.galrivo.util;

import static org.junit.Assert.*;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

/** Job: digit-only and first-capital filters change what is typed or pasted. */
public class FiltersTest {

    @Test
    public void filtersChangeTypedText() throws Exception {
        JTextField number = new JTextField();
        DigitFilter.addFilter(number);
        number.replaceSelection("12a-3");
        number.getDocument().insertString(0, "x9", null);
        assertEquals("9123", number.getText());

        JTextField surname = new JTextField();
        ((AbstractDocument) surname.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        surname.replaceSelection("и");
        surname.getDocument().insertString(1, "ванов", null);
        assertEquals("Иванов", surname.getText());
        surname.setText("петров-водкин");
        assertEquals("Петров-водкин", surname.getText());
    }
}
