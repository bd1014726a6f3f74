package candle.kjr.util;

import java.util.Vector;

/**
 * Keeps the singletons of the application, so that each stays reachable as long as it runs.
 */
public class SingletonManager {
    private static Vector _singletons = new Vector();

    public static void add(Object singleton) {
        _singletons.addElement(singleton);
    }
}
