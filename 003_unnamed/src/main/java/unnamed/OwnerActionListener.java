/*
 * Adapter that routes a Swing action event to the RegistrationDialog it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
  final RegistrationDialog target;
  OwnerActionListener(RegistrationDialog target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Forwards the button event to RegistrationDialog.onRegisterClicked.
    target.onRegisterClicked(actionEvent);
  }
}
