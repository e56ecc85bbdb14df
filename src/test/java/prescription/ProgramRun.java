package prescription;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import org.apache.derby.tools.ij;

/**
 * A run folder as the start command prepares it (options.dat, the database from the shipped SQL)
 * and the program started there in a child JVM, played by UserPlay.
 */
public class ProgramRun {

    public static final String OPTIONS = "PROGRAMM_NAME=Prescription\nUPDATE_KEY=1.0.12\n"
            + "UPDATE_URL=http://127.0.0.1:9/update\nUSE_SERVER=FALSE\nSERVER_IP=localhost\n";

    public final File dir;
    public Process process;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public ProgramRun(File dir, String options) throws IOException {
        this.dir = dir;
        if (options != null) Files.write(new File(dir, "options.dat").toPath(), options.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Points this JVM's program settings at dir (options.dat there, written from options), for tests
     * of the program's classes in this JVM; with null, back to the working directory.
     */
    public static void useFolder(File dir, String options) throws Exception {
        System.setProperty("user.dir", dir == null ? new File("").getAbsolutePath() : dir.getPath());
        if (options != null) new ProgramRun(dir, options);
        java.lang.reflect.Field instance = unnamed.AppOptions.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Creates the Derby database folder db from the schema (as edited by schema) and seed SQL, then runs sql on it. */
    public static void createDatabase(File db, UnaryOperator<String> schema, String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true", "dbuser", "x")) {
            for (String name : new String[] {"schema.sql", "seed.sql"}) {
                String text;
                try (InputStream in = ProgramRun.class.getResourceAsStream("/prescription/db/" + name)) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                runSql(c, name.equals("schema.sql") ? schema.apply(text) : text);
            }
            for (String s : sql) runSql(c, s + ";");
        }
        shutdown(db);
    }

    private static void runSql(Connection c, String sql) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int errors = ij.runScript(c, new java.io.ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8)), "UTF-8", out, "UTF-8");
        assertTrue(out.toString("UTF-8"), errors == 0);
    }

    public static void shutdown(File db) {
        try {
            DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true");
        } catch (SQLException expected) {
        }
    }

    /** Starts prescription.Main with args in dir, with the start command's JVM options. */
    public ProgramRun start(List<String> steps, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.language=ru", "-Duser.country=RU", "-Djava.locale.providers=COMPAT,CLDR", "-Dfile.encoding=UTF-8",
                "-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
                "-cp", classPath(), UserPlay.class.getName()));
        command.addAll(steps);
        command.add("--");
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        builder.environment().put("APPDATA", new File(dir, "appdata").getPath());
        output.reset();
        process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                for (int b; (b = in.read()) >= 0; ) synchronized (output) { output.write(b); }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    private static String classPath() {
        StringBuilder cp = new StringBuilder();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            cp.append(new File(path).getAbsolutePath()).append(File.pathSeparator);
        }
        return cp.toString();
    }

    public String output() {
        synchronized (output) { return new String(output.toByteArray(), StandardCharsets.UTF_8); }
    }

    /** Waits until the output holds text or the program ends; true when it holds text. */
    public boolean waitFor(String text, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !output().contains(text) && process.isAlive(); i++) Thread.sleep(100);
        Thread.sleep(200);
        return output().contains(text);
    }

    /** Waits for the program to end by itself; its exit code, or -1 when it is still running. */
    public int exitCode(int seconds) throws InterruptedException {
        return process.waitFor(seconds, TimeUnit.SECONDS) ? process.exitValue() : -1;
    }

    public void stop() throws InterruptedException {
        if (process != null && process.isAlive()) {
            process.destroy();
            process.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
