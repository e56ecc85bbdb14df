/*
 * Passes each focus-lost event, unchanged, to the owning LicensePanel's onEmailFocusLost. Focus
 * gains fall to the adapter's empty default.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//Обработчик ухода фокуса
class FocusLostHandler extends FocusAdapter {

    FocusLostHandler(final LicensePanel owner) {
        this.owner = owner;
    }

    final LicensePanel owner;

    @Override
    public void focusLost(FocusEvent evt) {
        this.owner.onEmailFocusLost(evt);
    }
}
