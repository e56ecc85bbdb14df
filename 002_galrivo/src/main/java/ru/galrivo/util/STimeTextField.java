package ru.galrivo.util;

import javax.swing.JFormattedTextField;

/**
 * Time field with the mask HH:mm; an empty field shows "__:__".
 */
public class STimeTextField extends JFormattedTextField {

    public STimeTextField() {
        super(SDataTextField.mask("##:##"));
    }
}
