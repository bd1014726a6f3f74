package candle.fw;

/**
 * Base class of the accessors.
 */
public abstract class AccessorAdapter implements Accessor {
}
