package unnamed;

import java.text.DateFormat;
import java.util.Date;

import report.utilities.RepListener;

/**
 * Receives an {@code Integer} result code for the {@link LicenseManager}
 * and, depending on the state of the stored {@link LicenseData}, either
 * reports success, starts the registration flow or activates the stored key.
 */
class CheckResultListener implements RepListener
{
    final LicenseManager owner;

    CheckResultListener(LicenseManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void action(Object result)
    {
        // result is unboxed, so it must be a non-null Integer; code 120 skips all data checks and
        // goes straight to registration.
        if ((Integer) result == 120)
        {
            this.owner.startRegistrationFlow();
        }
        else
        {
            LicenseData data = new LicenseData();
            // Checks run in this order and only the first match acts; if none matches, nothing
            // happens.
            if (LicenseManager.isDateUnset(data))
            {
                this.owner.listener.action(null);
            }
            else if (LicenseManager.isExpired(data))
            {
                this.owner.startRegistrationFlow();
            }
            else if (LicenseManager.isNotYetValid(data))
            {
                data.setValue("MCwCFDZsZBjtNoG8F3Tv\u0440\u0430\u043a\u043de6WwljJfH0AhRotdiU3w16VklsRZ/oVPbMWQLaaA=");
                // Saved before the registration flow starts.
                data.save();
                this.owner.startRegistrationFlow();
            }
            else if (LicenseManager.isExpiringSoon(data))
            {
                this.owner.activateWithKey(data.getKey());
                // Recorded after activateWithKey, in the MEDIUM date format of the default locale.
                data.setDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
                data.save();
            }
        }
    }
}
