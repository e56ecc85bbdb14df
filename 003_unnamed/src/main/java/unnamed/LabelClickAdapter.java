/*
 * Forwards a click on the owning ActionLabel to its listener. It passes the label's value, or its
 * shown text when value is null. Without a listener it does nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LabelClickAdapter extends MouseAdapter {

    final ActionLabel owner;

    public LabelClickAdapter(ActionLabel parent) {
        owner = parent;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (owner.listener != null) {
            if (owner.value == null) {
                owner.listener.action(owner.getText());
            } else {
                owner.listener.action(owner.value);
            }
        }
    }
}
