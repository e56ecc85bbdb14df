package ru.galrivo.util;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Restarts the program: a new JVM with the same options, class path and main class. The new JVM
 * first waits until this process has ended (and with it released its lock file, anuran.lock),
 * then runs the main class.
 */
public final class Restart {

    private Restart() {}

    /** Launches the new JVM and closes the window; the caller then ends this process. */
    public static void start(Window window) {
        String[] command = System.getProperty("sun.java.command").split(" ");
        // a JVM that was itself restarted runs Restart, with the program's main class as its second argument
        String mainClass = command[0].equals(Restart.class.getName()) ? command[2] : command[0];
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), Restart.class.getName(),
                Long.toString(ProcessHandle.current().pid()), mainClass));
        try {
            new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (window != null) window.dispose();
    }

    /** In the new JVM: args are the old process id and the main class. */
    public static void main(String[] args) throws Exception {
        Optional<ProcessHandle> old = ProcessHandle.of(Long.parseLong(args[0]));
        if (old.isPresent()) old.get().onExit().join();
        Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }
}
