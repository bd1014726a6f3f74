/*
 * Serves one shared accessor whose getValue reads, from a PBased target, the property whose name
 * is stored under "useId" on the based object. String values for names that
 * NamedAttributeHelper.isException flags pass through resolveText. Every call is recorded as a
 * trace entry and exit on unit.
 */
package candle.fw.model;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

public class PropertyAccessor extends AccessorAdapter {

  static Unit unit = null;

  static {
    unit = new Unit("PropertyAccessor", "candle.fw.model", "1.3");
  }

  /**
   * Built at class load after the static block, which must run first because the constructor calls
   * unit.entry.
   */
  static private PropertyAccessor self = new PropertyAccessor();

  private PropertyAccessor() {
    Function function = unit.entry(entryOf.Private, "PropertyAccessor()");
    SingletonManager.add(this);
    function.exit();
  }

  static public Accessor make() {
    return (Accessor) unit.entry(entryOf.Public, "make()").exitFunction(self);
  }

  public Object getValue(PBased based, String name,
      Object target) {
    Function entry = unit.entry(entryOf.Public,
        "getValue(PBased,String,Object)");
    Object result = null;
    // A target that is not PBased, null included, yields null.
    if (target instanceof PBased) {
      String property = (String) based.getProperty("useId");
      Object value = ((PBased) target).getProperty(property, true);
      if (value instanceof String
          && NamedAttributeHelper.isException(property)) {
        value = NamedAttributeHelper.resolveText((String) value);
      }
      result = value;
    }
    return entry.exitFunction(result);
  }
}
