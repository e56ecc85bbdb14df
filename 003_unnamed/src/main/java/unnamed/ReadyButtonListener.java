/*
 * Ties a Swing button to one TextSubmitDialog chosen at construction, so each press reaches that
 * dialog with its event object unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link TextSubmitDialog#onSubmit(ActionEvent)}.
 */
class ReadyButtonListener implements ActionListener {

    final TextSubmitDialog target;

    ReadyButtonListener(TextSubmitDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        target.onSubmit(evt);
    }
}
