/*
 * Checks that cancelling the calendar dialog returns null. The dialog is opened on a pool thread
 * so the test thread is free to find and press its cancel button, then read the result.
 */
package ru.galrivo.calendar2;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Rule: the calendar gives null when cancelled (DiaryJobTest picks a day). */
public class CalendarDialog2Test {

    /** Clicks the button with this text in the showing dialog. */
    private static void click(String text) throws Exception {
        // Up to 100 rounds of 50 ms, about five seconds, while the dialog appears.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                AbstractButton b = w.isShowing() ? find(w, text) : null;
                // The click runs on the event thread, and the test goes on only after it has been
                // handled.
                if (b != null) { SwingUtilities.invokeAndWait(b::doClick); return; }
            }
            Thread.sleep(50);
        }
        fail("no button " + text);
    }

    static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            // The search is depth-first and returns the first button whose text matches exactly.
            AbstractButton b = k instanceof Container ? find((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void cancelGivesNull() throws Exception {
        // supplyAsync runs the call on the common pool. The future completes only when
        // getDateFromCalendar returns.
        CompletableFuture<Date> cancelled = CompletableFuture.supplyAsync(() -> CalendarDialog2.getDateFromCalendar(null, new Date()));
        click("Отмена");
        assertNull(cancelled.get());
    }
}
