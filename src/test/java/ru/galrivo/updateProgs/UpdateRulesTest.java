/*
 * Pins how ServerManager.compareVersions orders version strings, including text and null.
 */
package ru.galrivo.updateProgs;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rule the update check rests on: comparing versions. */
public class UpdateRulesTest {

    @Test
    public void versionsCompareNumberByNumber() {
        // The parts compare as numbers, so 10 beats 9 even though "1.10" sorts before "1.9" as
        // text. Missing parts count as zero, which makes "1.5" equal "1.5.0".
        assertTrue(ServerManager.compareVersions("1.10", "1.9") > 0);
        assertTrue(ServerManager.compareVersions("1.0.12", "1.4.41") < 0);
        assertEquals(0, ServerManager.compareVersions("1.5", "1.5.0"));
        assertTrue(ServerManager.compareVersions("ver. 2", "1.9.9") > 0);
        assertTrue(ServerManager.compareVersions("1.0.1", null) > 0);
        assertEquals(0, ServerManager.compareVersions("", null));
    }
}
