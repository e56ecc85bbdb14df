/*
 * Label shown as underlined HTML text with a hand cursor. prepareLabel sets both the shown text
 * and the link, and a click passes that link to the listener given to setObserver.
 */
package ru.galrivo.util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Label shown as an underlined link; a click hands the link text to the observer.
 */
public class JHyperlinkLabel extends JLabel {

    private String link;
    private InterformListener observer;

    public JHyperlinkLabel() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click before setObserver does nothing, and one before prepareLabel passes a
                // null link.
                if (observer != null) observer.action(link);
            }
        });
    }

    public void prepareLabel(String text) {
        link = text;
        setText("<html><u>" + text + "</u></html>");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }
}
