package ru.galrivo.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Base of the form checks. A subclass tests fields by component name and records the wrong
 * ones: basic fields are required, alternative fields are wanted. Messages keep their order.
 */
public class Verifyer {

    public static final Color WARNING_COLOR = new Color(255, 200, 200);

    protected final ComponentsManager comps;
    private final Map<String, String> wrongBasic = new LinkedHashMap<>();
    private final Map<String, String> wrongAlt = new LinkedHashMap<>();

    public Verifyer(ComponentsManager comps) {
        this.comps = comps;
    }

    /** Blank text, a mask with no digit typed, or a combo box with nothing chosen. */
    public boolean isEmptyField(String name) {
        Component c = comps.getMapComponents().get(name);
        if (c instanceof JFormattedTextField) return !((JTextComponent) c).getText().matches("(?s).*\\d.*");
        if (c instanceof JTextComponent) return ((JTextComponent) c).getText().trim().isEmpty();
        if (c instanceof JComboBox) return ((JComboBox<?>) c).getSelectedIndex() == -1;
        return false;
    }

    public void addWrongBasicField(String name, String message) {
        wrongBasic.put(name, message);
    }

    public void addWrongAltField(String name, String message) {
        wrongAlt.put(name, message);
    }

    public boolean isWrongFields() {
        return !wrongBasic.isEmpty() || !wrongAlt.isEmpty();
    }

    public boolean isWrongBasicFields() {
        return !wrongBasic.isEmpty();
    }

    /** All messages, basic first, joined with ", ". */
    public String getWrongString() {
        Map<String, String> all = new LinkedHashMap<>(wrongBasic);
        for (Map.Entry<String, String> e : wrongAlt.entrySet()) all.putIfAbsent(e.getKey(), e.getValue());
        return String.join(", ", all.values());
    }

    public String getWrongBasicString() {
        return String.join(", ", wrongBasic.values());
    }

    public void setWarningColorToBasicFields(Container container) {
        setWarningColor(container, wrongBasic);
    }

    public void setWarningColorToAltFields(Container container) {
        setWarningColor(container, wrongAlt);
    }

    private static void setWarningColor(Container container, Map<String, String> wrong) {
        Map<String, Component> named = new ComponentsManager(container).getMapComponents();
        for (String name : wrong.keySet()) {
            if (named.containsKey(name)) named.get(name).setBackground(WARNING_COLOR);
        }
    }

    /** Gives every component marked with the warning colour its look-and-feel colour back. */
    public static void setNormColorForAll(Container container) {
        for (Component c : new ComponentsManager(container).getMapComponents().values()) {
            if (c instanceof JComponent && WARNING_COLOR.equals(c.getBackground()))
                c.setBackground(UIManager.getColor(((JComponent) c).getUIClassID().replace("UI", "") + ".background"));
        }
    }
}
