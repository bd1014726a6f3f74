package candle.kjr.trace;

/**
 * The kind of an entry into a traced function. NoTrace entries are never traced.
 */
public enum entryOf {
    Public, Private, NoTrace
}
