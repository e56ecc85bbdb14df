/*
 * Binds a Swing form to an entity by name. The constructor walks the container tree once and keeps
 * each named component. The fill methods take the entity's @Column fields, declared or inherited,
 * whose type suits the component of the same name, and copy values across by reflection.
 * fillListeners reports later edits in those components. Components added after construction are
 * never seen, and entity fields without a matching component are left unchanged.
 */
package ru.galrivo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.hibernate.Hibernate;

/**
 * Finds a form's named components and moves values between them and an entity: a component
 * named like a field's @Column takes that field. Text goes with String, SDataTextField with Date,
 * a combo box's index with Integer and a check box with Boolean; other pairs are skipped.
 */
public class ComponentsManager {

    /**
     * Keyed by component name; when two components share a name, the one found later replaces the
     * earlier.
     */
    private final Map<String, Component> components = new HashMap<>();

    public ComponentsManager(Container container) {
        collect(container);
    }

    private void collect(Container container) {
        for (Component c : container.getComponents()) {
            // Unnamed or empty-named components are skipped, yet their children are still
            // searched.
            if (c.getName() != null && !c.getName().isEmpty()) components.put(c.getName(), c);
            // Every Swing component is a Container, so the walk reaches all descendants
            // depth-first.
            if (c instanceof Container) collect((Container) c);
        }
    }

    public Map<String, Component> getMapComponents() {
        return components;
    }

    public JTextField getTextField(String name) {
        // Null when no component has that name; a ClassCastException when the name belongs to a
        // component of another kind.
        return (JTextField) components.get(name);
    }

    public JCheckBox getCheckBox(String name) {
        return (JCheckBox) components.get(name);
    }

    /** Tells the listener, with the component, of every edit in a field, combo box or check box. */
    public void fillListeners(final InterformListener listener) {
        for (final Component c : components.values()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    // Each document event reports, so setText from clearFields or
                    // fillFieldsFromEntity also reaches the listener, and not only typing.
                    public void insertUpdate(DocumentEvent e) { listener.action(c); }
                    public void removeUpdate(DocumentEvent e) { listener.action(c); }
                    public void changedUpdate(DocumentEvent e) { listener.action(c); }
                });
            } else if (c instanceof JComboBox) {
                ((JComboBox<?>) c).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) { listener.action(c); }
                });
            } else if (c instanceof JCheckBox) {
                ((JCheckBox) c).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) { listener.action(c); }
                });
            }
        }
    }

    public void clearFields() {
        for (Component c : components.values()) {
            // Tested first so a date field is cleared through its own setValue rather than by the
            // plain text branch.
            if (c instanceof SDataTextField) ((SDataTextField) c).setValue("");
            else if (c instanceof JTextComponent) ((JTextComponent) c).setText("");
            else if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedIndex(-1);
            else if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(false);
        }
    }

    public void fillEntityFromFields(Object entity) {
        // Unproxied so reflection reads and writes the real entity's fields, not those of an
        // uninitialized Hibernate proxy.
        entity = Hibernate.unproxy(entity);
        try {
            for (Field field : columnFields(entity)) {
                Component c = components.get(field.getAnnotation(Column.class).name());
                // The text goes through SUtil.getStringDate to become the Date.
                if (c instanceof SDataTextField) field.set(entity, SUtil.getStringDate(((SDataTextField) c).getText()));
                else if (c instanceof JTextComponent) field.set(entity, ((JTextComponent) c).getText());
                else if (c instanceof JComboBox) field.set(entity, ((JComboBox<?>) c).getSelectedIndex());
                else if (c instanceof JCheckBox) field.set(entity, ((JCheckBox) c).isSelected());
            }
        } catch (IllegalAccessException e) {
            // columnFields makes every used field accessible, so this wraps an access failure in
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public void fillFieldsFromEntity(Object entity) {
        entity = Hibernate.unproxy(entity);
        try {
            for (Field field : columnFields(entity)) {
                Component c = components.get(field.getAnnotation(Column.class).name());
                Object value = field.get(entity);
                if (c instanceof SDataTextField) ((SDataTextField) c).setDateValue((Date) value);
                else if (c instanceof JTextComponent) ((JTextComponent) c).setText((String) value);
                else if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedIndex(value == null ? -1 : (Integer) value);
                else if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(Boolean.TRUE.equals(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity's @Column fields whose type suits the component of the same name. */
    private List<Field> columnFields(Object entity) {
        List<Field> list = new ArrayList<>();
        // Walks up to Object, so @Column fields declared in superclasses are bound too.
        for (Class<?> k = entity.getClass(); k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                // Columns with no component of the same name are left out, so a fill never touches
                // them.
                if (column == null || !components.containsKey(column.name())) continue;
                Component c = components.get(column.name());
                // The component decides the one field type it can carry: Date, String, Integer or
                // Boolean.
                Class<?> type = c instanceof SDataTextField ? Date.class : c instanceof JTextComponent ? String.class
                        : c instanceof JComboBox ? Integer.class : c instanceof JCheckBox ? Boolean.class : null;
                // The type must match exactly, so an int, a Long or a String field named like a
                // combo box is skipped.
                if (type == null || field.getType() != type) continue;
                // Needed because the entities' fields are private.
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
