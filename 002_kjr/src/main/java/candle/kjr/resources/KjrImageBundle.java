package candle.kjr.resources;

import candle.kjr.resource.Bundle;

/**
 * The images of the kjr library, named in kjrimages.properties.
 */
public class KjrImageBundle {
    private static Bundle _bundle = new Bundle("candle.kjr.resources.kjrimages");

    public static Bundle getBundle() {
        return _bundle;
    }
}
