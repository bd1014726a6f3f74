/*
 * Tests Threshold's colour combo values, its equality and hashing, and the predicate that compares
 * thresholds by severity level.
 */
package candle.kjr.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ThresholdTest {

    @Test
    public void colorComboValuesComeFromTheThreshold() {
        Threshold t = new Threshold("Critical", Color.red, Color.white, Threshold.CRITICAL, null);
        assertEquals("Critical", t.getNameForColorCombo());
        assertEquals("Critical", t.getIdForColorCombo());
        assertEquals(Color.red, t.getColorForColorCombo());
        // With four arguments the first is the ID and the second the name.
        assertEquals("C1", new Threshold("C1", "Critical", Color.red, Threshold.CRITICAL).getIdForColorCombo());
        // A copy shares the original's support flag object.
        assertSame(t.getSuportFlag(), new Threshold(t).getSuportFlag());
    }

    @Test
    public void equalityIsByNameOrByColourForEmptyNames() {
        Threshold a = new Threshold("Warning", Color.yellow, Threshold.WARNING);
        // Equal names make thresholds equal whatever their colours and levels.
        assertEquals(a, new Threshold("x", "Warning", Color.blue, Threshold.FATAL));
        assertFalse(a.equals(new Threshold("Minor", Color.yellow, Threshold.WARNING)));
        // With empty names, the colours decide.
        assertEquals(new Threshold("", Color.red, 1), new Threshold("", Color.red, 2));
        assertFalse(new Threshold("", Color.red, 1).equals(new Threshold("", Color.blue, 1)));
        assertFalse(a.equals("Warning"));
        // Hash codes agree with equals, so a set finds thresholds that are equal by name or, for
        // empty names, by colour.
        assertTrue(new HashSet(Arrays.asList(new Threshold[] {a, new Threshold("", Color.red, 1)}))
                .containsAll(Arrays.asList(new Threshold[] {new Threshold("Warning", Color.blue, 1), new Threshold("", Color.red, 2)})));
    }

    @Test
    public void severityPredicateNeedsAStrictlyHigherLevel() {
        Threshold.ThresholdSeverityGreaterPredicate p = new Threshold.ThresholdSeverityGreaterPredicate();
        Threshold critical = new Threshold("Critical", Color.red, Threshold.CRITICAL);
        Threshold minor = new Threshold("Minor", Color.orange, Threshold.MINOR);
        assertTrue(p.execute(critical, minor));
        assertFalse(p.execute(minor, critical));
        // Equal levels do not count as greater.
        assertFalse(p.execute(critical, new Threshold("Other", Color.red, Threshold.CRITICAL)));
        // A non-Threshold argument gives false.
        assertFalse(p.execute(critical, "Minor"));
    }
}
