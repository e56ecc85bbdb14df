package ru.galrivo.util;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

/** Rule: a digit field keeps only the digits typed or pasted (PersonJobTest types through the first-capital filter). */
public class FiltersTest {

    @Test
    public void digitFieldKeepsOnlyDigits() throws Exception {
        JTextField number = new JTextField();
        DigitFilter.addFilter(number);
        number.replaceSelection("12a-3");
        number.getDocument().insertString(0, "x9", null);
        assertEquals("9123", number.getText());
    }
}
