package candle.fw;

import candle.fw.model.PBased;

/**
 * Reads a value from a target object on behalf of a property-based object.
 */
public interface Accessor {

  public Object getValue(PBased based, String name, Object target);
}
