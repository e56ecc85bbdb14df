package ru.galrivo.updateProgs;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.ToupleTwo;

/**
 * Asks the update server whether a newer version of the program is offered. The data given to
 * putData (1200 = the installed version) is posted to the address in the program setting
 * UPDATE_URL. The server answers "version" (its newest one) and, when that is newer than the one
 * sent, "file": the update's file, found beside the address.
 */
public class ServerManager {

    private static final int QUIET = 0, SAY = 1, DOWNLOAD = 2;

    private final FrameVersion frame;
    private final ProgramProperties properties;
    private final Map<Integer, String> mapData = new HashMap<>();
    private Component frameParent;

    public ServerManager(FrameVersion frame, ProgramProperties properties) {
        this.frame = frame;
        this.properties = properties;
        frameParent = frame == null ? null : frame.getJFrame();
    }

    /** Parent of the message boxes. */
    public void setFrameParent(Component parent) {
        frameParent = parent;
    }

    public void putData(int key, String value) {
        mapData.put(key, value);
    }

    /** Quiet check: shows the frame's update menu when a newer version is offered. */
    public void start() {
        check(QUIET);
    }

    /** The same check, telling its result in a message box. */
    public void startServerForceUpdate() {
        check(SAY);
    }

    /** Saves the offered update in the user folder and tells where; it runs nothing it saved. */
    public void startServerUpdate() {
        check(DOWNLOAD);
    }

    private void check(final int mode) {
        final String url = properties.getProgrammProperties().getProperty("UPDATE_URL");
        new ServerConnector(url, new InterformListener() {
            @Override
            public void action(Object o) {
                answer(mode, url, (ToupleTwo<Integer, Map<String, String>>) o);
            }
        }).start(new HashMap<>(mapData));
    }

    private void answer(int mode, String url, ToupleTwo<Integer, Map<String, String>> reply) {
        if (reply.first != 3) {
            if (mode != QUIET) say("Не удалось связаться с сервером обновлений.", JOptionPane.WARNING_MESSAGE);
            return;
        }
        final String version = reply.second.get("version");
        String file = reply.second.get("file");
        if (file == null || version == null || compareVersions(version, mapData.get(1200)) <= 0) {
            if (mode != QUIET) say("У вас установлена последняя версия программы.", JOptionPane.INFORMATION_MESSAGE);
        } else if (mode == QUIET) {
            if (frame != null) SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.setVisibleVersion(true, "Версия " + version);
                }
            });
        } else if (mode == SAY) {
            say("Доступна новая версия программы: " + version + ".", JOptionPane.INFORMATION_MESSAGE);
        } else {
            File target = new File(properties.getUserFolder(), new File(file).getName());
            try (InputStream in = new URL(new URL(url), file).openStream()) {
                target.getParentFile().mkdirs();
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                say("Обновление " + version + " сохранено в файл:\n" + target.getPath(), JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                say("Не удалось загрузить обновление.", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private void say(final String text, final int type) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SUtil.Msgbox(frameParent, text, type);
            }
        });
    }

    /**
     * Compares versions such as "1.4.41" number by number (a missing number counts as 0);
     * anything but digits separates the numbers. Negative, zero or positive as a is older,
     * the same or newer than b.
     */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).replaceAll("^\\D+", "").split("\\D+");
        String[] y = (b == null ? "" : b).replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }
}
