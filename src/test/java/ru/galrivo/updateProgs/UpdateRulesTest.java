package ru.galrivo.updateProgs;

import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

/** Rules the update check rests on: reading the server's reply and comparing versions. */
public class UpdateRulesTest {

    @Test
    public void replyIsReadAsUrlEncodedPairs() {
        Map<String, String> reply = ServerConnector.parseReply("version=1.5.0&file=%D0%9F+1.zip\r\ncode= 7 \nnoise&=x&empty=");
        assertEquals("1.5.0", reply.get("version"));
        assertEquals("П 1.zip", reply.get("file"));
        assertEquals("7", reply.get("code"));
        assertEquals("", reply.get("empty"));
        assertEquals(4, reply.size());
        assertTrue(ServerConnector.parseReply("").isEmpty());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(ServerManager.compareVersions("1.10", "1.9") > 0);
        assertTrue(ServerManager.compareVersions("1.0.12", "1.4.41") < 0);
        assertEquals(0, ServerManager.compareVersions("1.5", "1.5.0"));
        assertTrue(ServerManager.compareVersions("ver. 2", "1.9.9") > 0);
        assertTrue(ServerManager.compareVersions("1.0.1", null) > 0);
        assertEquals(0, ServerManager.compareVersions("", null));
    }
}
