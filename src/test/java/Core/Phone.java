package Core;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A phone for the tests: Toothfairy in a class loader of its own, so that its
 * singletons are its own, on the emulated radio that the phones of a test
 * class share. Its PhoneDriver is called by reflection.
 */
public class Phone {
    private static Process radio;
    /**
     * Surefire puts the real test class path in its own property; java.class.path is the fallback.
     */
    private static final String CLASS_PATH = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

    /**
     * Appended to each id, so a run never reuses record stores from an earlier run, while one id
     * within a run does.
     */
    private static final long RUN = System.currentTimeMillis();
    private final ClassLoader loader;

    /** Starts a phone; one started again with the same id has the same record stores. */
    public Phone(String id) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String path : CLASS_PATH.split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // The platform loader is the parent, so every application class is loaded again by this
        // loader and its singletons are separate.
        loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        ClassLoader own = Thread.currentThread().getContextClassLoader();
        // Set for the start, so code the phone starts through the context class loader finds this
        // phone's classes.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            call("start", id + RUN);
        } finally {
            Thread.currentThread().setContextClassLoader(own);
        }
    }

    /** A new radio for the phones started from now on. */
    public static void newRadio() throws Exception {
        stopRadio();
        int port;
        // The OS picks a free port; it is closed again for the radio process to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        radio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", CLASS_PATH,
                "com.intel.bluetooth.rmi.Server", "--port", String.valueOf(port)).inheritIO().start();
        // Process-wide properties, read by the phones started after this.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", String.valueOf(port));
        final int open = port;
        // Waits until the radio accepts connections.
        waitFor(60, () -> {
            try (Socket socket = new Socket("localhost", open)) {
                return true;
            } catch (Exception ex) {
                return false;
            }
        });
    }

    public static void stopRadio() {
        if (radio != null) {
            radio.destroy();
        }
    }

    public Object call(String method, Object... arguments) throws Exception {
        for (Method m : loader.loadClass("Core.PhoneDriver").getMethods()) {
            // Matched by name and argument count only; the first match wins.
            if (m.getName().equals(method) && m.getParameterCount() == arguments.length) {
                // Null receiver: PhoneDriver's methods are static.
                return m.invoke(null, arguments);
            }
        }
        throw new NoSuchMethodException(method);
    }

    public String get(String method, Object... arguments) throws Exception {
        return (String) call(method, arguments);
    }

    /** Waits up to the seconds given for the condition; fails past them. */
    public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // A condition returning null counts as not met.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within " + seconds + " s");
            }
            Thread.sleep(250);
        }
    }
}
