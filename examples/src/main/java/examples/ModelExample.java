package examples;

import candle.fw.model.PBased;
import candle.fw.model.PropertyAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one property of a map-backed object through the PropertyAccessor and prints it.
 */
public class ModelExample {

  /**
   * The caller's side of PBased: properties kept in a map.
   */
  static class MapBased implements PBased {
    private Map properties = new HashMap();

    MapBased put(String name, Object value) {
      properties.put(name, value);
      return this;
    }

    public Object getProperty(String name) {
      return properties.get(name);
    }

    public Object getProperty(String name, boolean inherited) {
      return properties.get(name);
    }
  }

  public static void main(String[] args) {
    // The accessor reads the property that the based object's "useId" names.
    PBased column = new MapBased().put("useId", args.length > 0 ? args[0] : "description");
    PBased row = new MapBased().put("severity", "KFW_SEVERITY_CRITICAL").put("description",
        "KFW_SEVERITY_WARNING").put("host", "alpha");
    Object value = PropertyAccessor.make().getValue(column, null, row);
    System.out.println(column.getProperty("useId") + " = " + value);
  }
}
