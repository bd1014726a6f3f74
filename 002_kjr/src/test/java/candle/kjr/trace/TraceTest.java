/*
 * Checks that Function writes to System.err only when kjr.trace is set and the entry kind is not
 * NoTrace.
 */
package candle.kjr.trace;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TraceTest {

    @Test
    public void tracesToStandardErrorOnlyWhenSwitchedOn() {
        Unit unit = new Unit("TraceTest", "candle.kjr.trace", "1.0");
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard error is captured in memory, and the finally block restores it and clears the
        // property so other tests see neither change.
        System.setErr(new PrintStream(out, true));
        try {
            Function off = unit.entry(entryOf.Public, "off()");
            assertFalse(off.isTracing(classOf.Detail));
            assertEquals(3, off.exitFunction(3));
            System.setProperty("kjr.trace", "on");
            Function quiet = unit.entry(entryOf.NoTrace, "quiet()");
            quiet.print("hidden");
            quiet.exit();
            // Neither the untraced entry nor the NoTrace entry has written anything yet.
            assertEquals("", out.toString());
            Function on = unit.entry(entryOf.Private, "on()");
            assertTrue(on.isTracing(classOf.Detail));
            on.print("shown");
            assertTrue(on.exitFunction(true));
        } finally {
            System.clearProperty("kjr.trace");
            System.setErr(err);
        }
        String text = out.toString();
        assertTrue(text, text.contains("on(): entry") && text.contains("shown") && text.contains("result true"));
    }
}
