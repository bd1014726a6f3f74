/*
 * Tests that PropertyAccessor reads, from the target rather than the based object, the property
 * whose name the based object's useId property holds. It also checks that message keys become text
 * only for attributes marked as exceptions.
 */
package candle.fw.model;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

public class PropertyAccessorTest {

  /** A caller's PBased: properties kept in a map; inherited look-ups are asked for. */
  static class MapBased extends HashMap implements PBased {
    boolean inheritedAsked;

    public Object getProperty(String name) {
      return get(name);
    }

    public Object getProperty(String name, boolean inherited) {
      // Records the flag so the test can check that the accessor asked for an inherited look-up.
      inheritedAsked = inherited;
      return get(name);
    }
  }

  @Test
  public void readsThePropertyThatUseIdNames() {
    MapBased column = new MapBased();
    column.put("useId", "host");
    MapBased row = new MapBased();
    row.put("host", "alpha");
    // The name argument plays no part here; the value comes from the row, keyed by the column's
    // useId.
    assertEquals("alpha", PropertyAccessor.make().getValue(column, "ignored", row));
    assertTrue(row.inheritedAsked);
    // make answers the same instance on each call.
    assertSame(PropertyAccessor.make(), PropertyAccessor.make());
  }

  @Test
  public void resolvesMessageKeysOfExceptionAttributesOnly() {
    MapBased column = new MapBased();
    MapBased row = new MapBased();
    row.put("label", "KFW_SEVERITY_CRITICAL");
    row.put("host", "KFW_SEVERITY_CRITICAL");
    row.put("description", "NO_SUCH_KEY");
    column.put("useId", "label");
    assertEquals("Critical", PropertyAccessor.make().getValue(column, null, row));
    column.put("useId", "host");
    assertEquals("KFW_SEVERITY_CRITICAL", PropertyAccessor.make().getValue(column, null, row));
    column.put("useId", "description");
    assertEquals("NO_SUCH_KEY", PropertyAccessor.make().getValue(column, null, row));
    // A target that is not a PBased yields null.
    assertNull(PropertyAccessor.make().getValue(column, null, "not based"));
  }
}
