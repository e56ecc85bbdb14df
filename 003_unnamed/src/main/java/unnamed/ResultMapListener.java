/*
 * A null result is ignored, which keeps the earlier details. Any other result is cast to Map and
 * replaces the owner's details.
 */
package unnamed;

import java.util.Map;

import report.utilities.RepListener;

//Сохраняет полученные сведения в диалоге
class ResultMapListener implements RepListener {

    ResultMapListener(final LicenseDialog owner) {
        this.owner = owner;
    }

    final LicenseDialog owner;

    @Override
    public void action(Object result) {
        if (result == null) {
            return;
        }
        this.owner.details = (Map) result;
    }
}
