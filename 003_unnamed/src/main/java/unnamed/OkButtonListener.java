/*
 * Routes each OK click, with its event, to LicenseInfoDialog.closeDialog, which disposes the
 * dialog this listener was built for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Обработчик нажатия кнопки ОК
class OkButtonListener implements ActionListener {

    final LicenseInfoDialog dialog;

    OkButtonListener(final LicenseInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        this.dialog.closeDialog(ae);
    }
}
