package unnamed;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;

import report.utilities.RepListener;

/**
 * Link-like label: a click hands {@code value}, or the text when it is null, to the listener.
 */
public class ActionLabel extends JLabel {

    RepListener listener = null;
    Object value = null;

    public ActionLabel() {
        setForeground(new Color(0, 0, 204));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new LabelClickAdapter(this));
    }

    public void addOpenListener(RepListener listener) {
        this.listener = listener;
    }
}
