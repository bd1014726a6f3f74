package candle.kjr.trace;

/**
 * The class of a trace message.
 */
public enum classOf {
    Detail
}
