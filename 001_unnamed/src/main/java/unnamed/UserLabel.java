package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import ru.galrivo.util.InterformListener;

/**
 * Label that works as a link: a click passes its text to listener.
 */
public final class UserLabel extends JLabel {

    InterformListener listener;

    final class LabelClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            if (listener != null) {
                listener.action(getText());
            }
        }
    }
}
