package ru.galrivo.util;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Rules: numbers past int and dates that are no calendar day are refused; a closed message box gives 0. */
public class SUtilTest {

    @Test
    public void numbersPastIntAndImpossibleDatesAreRefused() {
        assertFalse(SUtil.isNum("3000000000") || SUtil.isPositiveInteger("99999999999"));
        assertFalse(SUtil.isDate("29.02.2021") || SUtil.isDate("1.02.2020"));
        assertNull(SUtil.getStringDate("31.04.2020"));
    }

    @Test
    public void closedMessageBoxGivesZero() throws Exception {
        CompletableFuture<Integer> closed = CompletableFuture.supplyAsync(() -> SUtil.MsgboxQuestion(null, "?", new String[] {"Да", "Отмена"}));
        for (int i = 0; i < 100 && !closed.isDone(); i++, Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Thread.sleep(300); // the pane resets its value when its dialog's shown event arrives
                    SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
                }
            }
        }
        assertEquals(Integer.valueOf(0), closed.get());
    }
}
