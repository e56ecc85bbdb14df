/*
 * Ignores the result it receives and marks the owning LicenseDialog activated before disposing it,
 * so the flag is set first.
 */
package unnamed;

import report.utilities.RepListener;

//Обработчик закрытия диалога
class DialogCloseListener implements RepListener {

    DialogCloseListener(final LicenseDialog owner) {
        this.owner = owner;
    }

    final LicenseDialog owner;

    @Override
    public void action(Object result) {
        this.owner.activated = true;
        this.owner.dispose();
    }
}
