/*
 * Logs each uncaught exception at SEVERE with the thread's name and the throwable; installHandler
 * sets it as the JVM-wide default handler and also names this class in the
 * sun.awt.exception.handler property.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = Logger.getLogger(UncaughtHandler.class.getName());


    @Override
    public void uncaughtException(Thread t, Throwable e) {        
        logger.log(Level.SEVERE, "Неперехваченное исключение в потоке: " + t.getName(), e);
    }
    
    public static void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        System.setProperty("sun.awt.exception.handler", UncaughtHandler.class.getName());
        logger.info("Обработчик исключений зарегистрирован (только логирование)");
    }
}
