package ru.galrivo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Date field with the mask dd.MM.yyyy; an empty field shows "__.__.____".
 */
public class SDataTextField extends JFormattedTextField {

    public SDataTextField() {
        super(mask("##.##.####"));
    }

    /** Shows the date, or the empty mask for null. */
    public void setDateValue(Date date) {
        setValue(date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date));
    }

    static MaskFormatter mask(String mask) {
        try {
            MaskFormatter formatter = new MaskFormatter(mask);
            formatter.setPlaceholderCharacter('_');
            return formatter;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
