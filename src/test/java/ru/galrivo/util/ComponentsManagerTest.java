package ru.galrivo.util;

import static org.junit.Assert.*;

import java.util.Date;

import javax.persistence.Column;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** Job: form fields fill an entity and back by @Column name; a verifier marks and lists empty ones. */
public class ComponentsManagerTest {

    static class Patient {
        @Column(name = "SURNAME") String surname;
        @Column(name = "DATE_BIRTH") Date dateBirth;
        @Column(name = "SEX") Integer sex;
        @Column(name = "DELETED") Boolean deleted;
        @Column(name = "SNILS") Integer snils; // a text field here: skipped
        String note;
    }

    private final JPanel form = new JPanel();
    private final JTextField surname = field(new JTextField(), "SURNAME");
    private final SDataTextField birth = field(new SDataTextField(), "DATE_BIRTH");
    private final JComboBox<String> sex = field(new JComboBox<>(new String[]{"м", "ж"}), "SEX");
    private final JCheckBox deleted = field(new JCheckBox(), "DELETED");
    private final JTextField snils = field(new JTextField(), "SNILS");

    private <T extends java.awt.Component> T field(T c, String name) {
        c.setName(name);
        JPanel inner = new JPanel();
        inner.add(c);
        form.add(inner);
        return c;
    }

    @Test
    public void fillsBothWaysAndVerifies() {
        ComponentsManager manager = new ComponentsManager(form);
        surname.setText("Иванов");
        birth.setText("05.03.1970");
        sex.setSelectedIndex(1);
        deleted.setSelected(true);
        snils.setText("123");
        Patient p = new Patient();
        manager.fillEntityFromFields(p);
        assertEquals("Иванов", p.surname);
        assertEquals(SUtil.getStringDate("05.03.1970"), p.dateBirth);
        assertEquals(Integer.valueOf(1), p.sex);
        assertTrue(p.deleted);
        assertNull(p.snils);

        p.surname = "Петров";
        p.dateBirth = SUtil.getStringDate("01.12.1980");
        p.sex = 0;
        p.deleted = null;
        manager.fillFieldsFromEntity(p);
        assertEquals("Петров", surname.getText());
        assertEquals("01.12.1980", birth.getText());
        assertEquals(0, sex.getSelectedIndex());
        assertFalse(deleted.isSelected());

        manager.clearFields();
        assertEquals("__.__.____", birth.getText());
        Verifyer v = new Verifyer(manager) {{
            if (isEmptyField("SURNAME")) addWrongBasicField("SURNAME", "не введена фамилия");
            if (isEmptyField("DATE_BIRTH")) addWrongBasicField("DATE_BIRTH", "не введена дата");
            if (isEmptyField("SEX")) addWrongAltField("SEX", "не введен пол");
        }};
        assertTrue(v.isWrongBasicFields());
        assertEquals("не введена фамилия, не введена дата, не введен пол", v.getWrongString());
        assertEquals("не введена фамилия, не введена дата", v.getWrongBasicString());
        v.setWarningColorToBasicFields(form);
        assertEquals(Verifyer.WARNING_COLOR, surname.getBackground());
        assertEquals(Verifyer.WARNING_COLOR, birth.getBackground());
        assertNotEquals(Verifyer.WARNING_COLOR, sex.getBackground());
        Verifyer.setNormColorForAll(form);
        assertEquals(snils.getBackground(), surname.getBackground());
    }
}
