package candle.kjr.trace;

/**
 * A traced unit, usually a class. Tracing is off unless the system property kjr.trace is set.
 */
public class Unit {
    private String _name;

    public Unit(String name, String packageName, String version) {
        _name = packageName + "." + name + " " + version;
    }

    /**
     * Enters a function of this unit and answers the Function that is left through exit or
     * exitFunction.
     */
    public Function entry(entryOf kind, String function) {
        return new Function(_name + " " + function,
                kind != entryOf.NoTrace && System.getProperty("kjr.trace") != null);
    }
}
