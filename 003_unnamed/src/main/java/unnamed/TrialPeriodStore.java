package unnamed;

import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

/**
 * Keeps a trial period in the user's preferences.  The start and end dates
 * are stored encoded with {@link TextCodec}; a marker value tells whether
 * the period has already been started.
 */
public class TrialPeriodStore
{
    private final long durationMillis;				// Length of trial period in milliseconds
    public String keyName = ProgramConfig.getDecodedHost();	// Key name used to store the marker value
    public String keyValue = ProgramConfig.getDecodedPath();	// Marker value stored under the key
    private final Preferences prefs;

    /**
     * Constructs a new store with the specified period length.
     *
     * @param durationMillis the length of the trial period in milliseconds
     */
    public TrialPeriodStore(long durationMillis)
    {
        this.durationMillis = durationMillis;
        // The marker lives in node firstDecodedValue/keyName; storePeriod and loadPeriod rebuild the
        // same path from getDecodedHost(), so keyName must keep that value or marker and dates end
        // up in different nodes.
        this.prefs = Preferences.userRoot().node(ProgramConfig.firstDecodedValue).node(this.keyName);
    }

    /**
     * Indicates whether the stored marker differs from {@code keyValue},
     * i.e. whether {@link #startPeriod()} has not yet been called.
     *
     * @return {@code true} if the stored value differs from the current
     *         {@code keyValue}, {@code false} otherwise
     */
    public boolean hasKeyChanged()
    {
        // A missing entry counts as changed, as does any stored value other than keyValue.
        return !this.prefs.get(this.keyName, "").equals(this.keyValue);
    }

    /**
     * Starts a new trial period.  The marker value is saved and the period
     * is stored from now until now plus the configured length.
     */
    public void startPeriod()
    {
        this.prefs.put(this.keyName, this.keyValue);
        Date start = new Date();
        // Example: start at 1,000 ms with durationMillis 4,000 gives an end of 5,000 ms.
        Date end = new Date(start.getTime() + this.durationMillis);
        this.storePeriod(start, end);
    }

    /**
     * Returns the length of the stored period in milliseconds, or {@code -1}
     * if no period has been stored.
     *
     * @return the period length in milliseconds or -1 when uninitialised
     */
    public long getPeriodLength()
    {
        Date[] dates = this.loadPeriod();
        if (dates == null)
        {
            return -1L;
        }
        // Example: stored 1000 and 5000 give 4000; after expirePeriod the result is 0.
        return dates[1].getTime() - dates[0].getTime();
    }

    /**
     * Determines whether the current time lies strictly between the stored
     * start and end dates.
     *
     * @return {@code true} if the current time is inside the period,
     *         {@code false} otherwise or when no period is stored
     */
    public boolean isWithinPeriod()
    {
        Date[] dates = this.loadPeriod();
        if (dates == null)
        {
            return false;
        }
        long now = new Date().getTime();
        // Both bounds are strict: exactly at start or end counts as outside, and after
        // expirePeriod (start equals end) this is always false.
        return now < dates[1].getTime() && now > dates[0].getTime();
    }

    /**
     * Replaces the start date of the period while keeping the stored end
     * date.
     *
     * @param start the new starting date
     */
    public void setStartDate(Date start)
    {
        // Precondition: a period must already be stored, since dates[1] is read from the loaded
        // array.
        Date[] dates = this.loadPeriod();
        this.storePeriod(start, dates[1]);
    }

    private void storePeriod(Date start, Date end)
    {
        String startStr = Long.toString(start.getTime());
        String endStr = Long.toString(end.getTime());
        String nodeName = ProgramConfig.getDecodedHost();
        Preferences node = Preferences.userRoot().node(ProgramConfig.firstDecodedValue).node(nodeName);
        // Plain text before encoding is "start|end|" in epoch milliseconds, e.g. "1000|5000|";
        // loadPeriod reads the fields in that order.
        node.put(ProgramConfig.secondDecodedValue, TextCodec.encode(startStr + "|" + endStr + "|"));
    }

    /**
     * Loads and decodes the stored start and end dates.
     *
     * @return an array with the start date first and the end date second,
     *         or {@code null} if no period has been stored
     */
    private Date[] loadPeriod()
    {
        String nodeName = ProgramConfig.getDecodedHost();
        String encodedData = Preferences.userRoot().node(ProgramConfig.firstDecodedValue).node(nodeName).get(ProgramConfig.secondDecodedValue, "");
        if ("".equals(encodedData))
        {
            return null;
        }
        String decoded = TextCodec.decode(encodedData);
        StringTokenizer tokenizer = new StringTokenizer(decoded);
        Date[] result = new Date[2];
        // nextToken("|") switches the delimiter to '|'; the first token is the start, the second
        // the end, and the trailing '|' adds no token.
        result[0] = new Date(Long.parseLong(tokenizer.nextToken("|")));
        result[1] = new Date(Long.parseLong(tokenizer.nextToken("|")));
        return result;
    }

    /**
     * Returns the end date of the stored period formatted with the default
     * date format of the locale.
     *
     * @return the localised end date string
     */
    public String getEndDateText()
    {
        // Like setStartDate, this needs a stored period.
        Date[] dates = this.loadPeriod();
        return DateFormat.getDateInstance().format(dates[1]);
    }

    /**
     * Ends the period by moving its start date onto its end date.
     */
    public void expirePeriod()
    {
        Date[] dates = this.loadPeriod();
        // The end date is kept so getEndDateText still shows it, while the length drops to 0.
        this.storePeriod(dates[1], dates[1]);
    }
}
