/*
 * Checks licence rules without any user interface: key format validation, the date predicates
 * LicenseManager applies to LicenseData, and the trial period that TrialPeriodStore keeps in user
 * preferences. Dates come from day in the default locale's medium format, relative to now, so the
 * checks do not depend on a fixed calendar date. The trial test uses a new preferences node name
 * on each run and removes the node afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import org.junit.Test;

/** Rules of the licence module: key formats, expiry and date checks, the trial period. */
public class LicenseRulesTest {

    @Test
    public void keyFormats() {
        // Without the vendor's DESede key no key decodes: only a 64-character Base64 key has the format.
        LicenseKey plain = new LicenseKey("QUJD".repeat(16));
        assertTrue(plain.isValid());
        assertFalse(plain.isInvalid());
        assertEquals("QUJD".repeat(16), plain.getOwnerName());
        // Fifteen repeats give 60 characters, which is invalid, as are a character outside Base64
        // and an empty key.
        assertTrue(new LicenseKey("QUJD".repeat(15)).isInvalid());
        assertTrue(new LicenseKey("QUJ*".repeat(16)).isInvalid());
        assertTrue(new LicenseKey("").isInvalid());
    }

    /**
     * Example: day(-1) is the same clock time yesterday, since 86400000 ms is one day; the long
     * literal keeps the product from overflowing int for large offsets.
     */
    static String day(int fromToday) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    @Test
    public void expiryAndDateChecks() throws Exception {
        StartReportTest.setUpModule();
        LicenseData data = new LicenseData();
        // A new LicenseData counts both as having no expiry date and as not yet valid.
        assertTrue(LicenseManager.isDateUnset(data));
        assertTrue(LicenseManager.isNotYetValid(data));
        data.setExpiryDate("00.00.0000");
        assertTrue(LicenseManager.isDateUnset(data));
        data.setExpiryDate(day(-1));
        assertFalse(LicenseManager.isDateUnset(data));
        // Yesterday counts as expired; 10 days ahead is not expired but expiring soon, while 30
        // days ahead is not, so the warning window ends somewhere between those two.
        assertTrue(LicenseManager.isExpired(data));
        data.setExpiryDate(day(10));
        assertFalse(LicenseManager.isExpired(data));
        assertTrue(LicenseManager.isExpiringSoon(data));
        data.setExpiryDate(day(30));
        assertFalse(LicenseManager.isExpiringSoon(data));
        data.setActivationDate(day(2));
        // An activation date 2 days ahead makes the licence not yet valid; 2 days back does not.
        assertTrue(LicenseManager.isNotYetValid(data));
        data.setActivationDate(day(-2));
        assertFalse(LicenseManager.isNotYetValid(data));
    }

    @Test
    public void trialPeriod() throws Exception {
        // nanoTime in the host value gives each run its own preferences node, so the store starts
        // with no period: length -1 and not within it.
        ProgramConfig.setEncodedHost("licenceTrial" + System.nanoTime());
        ProgramConfig.setEncodedPath("started");
        // The value passed here is what getPeriodLength reports once the period has been started.
        TrialPeriodStore store = new TrialPeriodStore(60000);
        try {
            assertTrue(store.hasKeyChanged());
            assertEquals(-1, store.getPeriodLength());
            assertFalse(store.isWithinPeriod());
            store.startPeriod();
            Thread.sleep(5); // the bounds are strict: the start millisecond itself is outside
            assertFalse(store.hasKeyChanged());
            assertEquals(60000, store.getPeriodLength());
            assertTrue(store.isWithinPeriod());
            String end = store.getEndDateText();
            // Expiring sets the length to 0 and puts now outside the period, but the end date text
            // stays the same.
            store.expirePeriod();
            assertEquals(0, store.getPeriodLength());
            assertFalse(store.isWithinPeriod());
            assertEquals(end, store.getEndDateText());
        } finally {
            // Removes the node under the decoded host and the store's key name, so runs do not
            // leave entries behind.
            Preferences.userRoot().node(ProgramConfig.firstDecodedValue).node(store.keyName).removeNode();
        }
    }
}
