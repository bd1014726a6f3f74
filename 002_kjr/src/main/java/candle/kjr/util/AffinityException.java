package candle.kjr.util;

/**
 * Thrown for text that is not a valid affinity.
 */
public class AffinityException extends Exception {
    public AffinityException(String message) {
        super(message);
    }
}
