package candle.kjr.resources;

import candle.kjr.resource.Bundle;

/**
 * The strings of the kjr library, from kjr.properties.
 */
public class KjrBundle {
    private static Bundle _bundle = new Bundle("candle.kjr.resources.kjr");

    public static Bundle getBundle() {
        return _bundle;
    }
}
