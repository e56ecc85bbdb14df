/*
 * Gives a code text field a fixed font and size and reports its whole current text to an optional
 * listener after every document change, so a search can run as the user types.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.galrivo.util.InterformListener;

/**
 * Text field for a code that tells listener of every edit, so a search can follow the typing.
 */
public final class CodeInputField extends JTextField {

    InterformListener listener;

    public CodeInputField() {
        setFont(new Font("Tahoma", 0, 12));
        setPreferredSize(new Dimension(110, 21));
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                // Insert and remove both forward to changedUpdate, so every kind of edit reaches
                // the listener the same way.
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                // The listener is package-private and may be unset; edits made before it is
                // assigned are not reported.
                if (listener != null) {
                    listener.action(getText());
                }
            }
        });
    }
}
