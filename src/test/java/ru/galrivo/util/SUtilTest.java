package ru.galrivo.util;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import ru.galrivo.calendar2.CalendarDialog2Test;

/** Rules: number and date checks; message boxes count options from 1 and give 0 when closed. */
public class SUtilTest {

    @Test
    public void numberChecks() {
        assertTrue(SUtil.isDigit("0012345678901"));
        assertFalse(SUtil.isDigit("12a") || SUtil.isDigit("") || SUtil.isDigit("-1"));
        assertTrue(SUtil.isNum("-7") && SUtil.isNum("007"));
        assertFalse(SUtil.isNum("3000000000") || SUtil.isNum("1.5"));
        assertTrue(SUtil.isPositiveInteger("1012"));
        assertFalse(SUtil.isPositiveInteger("-1") || SUtil.isPositiveInteger("99999999999") || SUtil.isPositiveInteger(""));
    }

    @Test
    public void dateChecks() {
        assertTrue(SUtil.isDate("29.02.2020"));
        assertFalse(SUtil.isDate("29.02.2021") || SUtil.isDate("1.02.2020") || SUtil.isDate("01.13.2020") || SUtil.isDate("абв"));
        assertTrue(SUtil.compare("15.01.2020", "01.02.2020") < 0);
        assertEquals(0, SUtil.compare("01.02.2020", "01.02.2020"));
        assertNull(SUtil.getStringDate("31.04.2020"));
    }

    private static JOptionPane showingPane() throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Thread.sleep(300); // the pane resets its value when its dialog's shown event arrives
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
        throw new AssertionError("no message box");
    }

    @Test
    public void messageBoxNumbersOptionsFromOne() throws Exception {
        String[] options = {"ОК", "Отмена"};
        CompletableFuture<Integer> second = CompletableFuture.supplyAsync(() -> SUtil.Msgbox(null, "?", "Внимание", 4, options));
        assertEquals(JOptionPane.WARNING_MESSAGE, showingPane().getMessageType());
        CalendarDialog2Test.click("Отмена");
        assertEquals(Integer.valueOf(2), second.get());
        CompletableFuture<Integer> first = CompletableFuture.supplyAsync(() -> SOptionPane.msgbox(null, "?", "t", 1, options));
        showingPane();
        CalendarDialog2Test.click("ОК");
        assertEquals(Integer.valueOf(1), first.get());
        CompletableFuture<Integer> closed = CompletableFuture.supplyAsync(() -> SUtil.MsgboxQuestion(null, "?", options));
        Window w = javax.swing.SwingUtilities.getWindowAncestor(showingPane());
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        assertEquals(Integer.valueOf(0), closed.get());
    }
}
