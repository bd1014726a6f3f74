/*
 * Tests Affinity's 43-character text form, its bit partitions and set tests, its version-number
 * bits and the application lookups it loads from two properties files. SYS_A and SYS_B are the
 * codes "A" and "0B" padded with zeros. The lookup test writes files into a temporary folder that
 * map these codes to names and product IDs.
 */
package candle.kjr.util;

import static org.junit.Assert.*;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AffinityTest {
    static final String SYS_A = aff("A");
    static final String SYS_B = aff("0B");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesAndPrintsThe43CharacterCode() throws Exception {
        Affinity a = new Affinity("A");
        // Parsing "A" must set bits 2 and 4 but not 3, and printing pads the code back to 43
        // characters.
        assertTrue(a.get(2) && a.get(4) && !a.get(3));
        assertEquals(43, a.toString().length());
        assertEquals(SYS_A, a.toString());
        String full = "00000000000000000000A000000000000AF1B01W1zz";
        assertEquals(full, new Affinity(full).toString());
        assertFalse(Affinity.isValid("A-B"));
        try {
            new Affinity("A B");
            fail();
        } catch (AffinityException e) {
            // The message must name the position of the offending space, index 1.
            assertTrue(e.getMessage().indexOf("pos 1") > 0);
        }
    }

    @Test
    public void partitionsAreSetAndClearedApart() {
        Affinity a = new Affinity();
        a.setAll(Affinity.Versions);
        assertTrue(a.allSet(Affinity.Versions));
        assertFalse(a.allSet(Affinity.Systems));
        assertTrue(a.allClear(Affinity.SystemsFeatures));
        // With only the version bits set, the version string is two hash signs and versions()
        // yields an equal affinity.
        assertEquals("##", Affinity.getVersionString(a));
        assertEquals(a, a.versions());
        assertTrue(a.systems().allClear(Affinity.All));
    }

    @Test
    public void allPartitionReachesEveryBit() {
        Affinity a = new Affinity();
        a.setAll(Affinity.All);
        assertTrue(a.allSet(Affinity.All));
        // All reaches at least bit 257, beyond the version bits near 192.
        assertTrue(a.get(257) && a.get(192) && a.get(0));
        a.clearAll(Affinity.All);
        assertTrue(a.allClear(Affinity.All));
        assertEquals(new Affinity(), a);
    }

    @Test
    public void setTestsCompareOnlyTheAskedPartition() throws Exception {
        Affinity big = new Affinity("AB");
        Affinity small = new Affinity("A");
        assertTrue(big.superSetOf(small));
        assertFalse(small.superSetOf(big));
        assertTrue(small.properSetOf(big));
        assertTrue(small.intersectsWith(big));
        assertFalse(small.intersectsWith(new Affinity(SYS_B)));
        // Same as SYS_A except the last character, whose bits the one-argument superSetOf does not
        // compare; only the All partition sees them.
        Affinity withFeature = new Affinity(SYS_A.substring(0, 42) + "1");
        assertTrue(small.superSetOf(withFeature));
        assertFalse(small.superSetOf(withFeature, Affinity.All));
        Affinity version8 = new Affinity();
        version8.setVersionNumber(8);
        // Version bits intersect under Versions, but the Systems partition ignores them.
        assertTrue(version8.intersectsWith(new Affinity(version8), Affinity.Versions));
        assertFalse(version8.intersectsWith(new Affinity(version8), Affinity.Systems));
    }

    @Test
    public void versionNumbersRunDownFromBit203() {
        Affinity a = new Affinity();
        assertEquals(0, a.getVersionNumber());
        a.setVersionNumber(8);
        assertEquals(8, a.getVersionNumber());
        assertTrue(a.get(196) && a.get(192) && !a.get(197));
        Affinity b = new Affinity();
        b.setVersionNumber(3);
        assertTrue(Affinity.isVersionGreaterThan(a, b));
        assertFalse(Affinity.isVersionGreaterThan(b, a));
        // setVersionBit(13) must leave getVersionNumber at 3.
        b.setVersionBit(13);
        assertEquals(3, b.getVersionNumber());
    }

    @Test
    public void applicationMapLookups() throws Exception {
        // Before the map is loaded in this test, lookups give null or an empty name.
        assertNull(Affinity.getApplicationNames(new Affinity(SYS_A)));
        assertNull(Affinity.getProductIDs(new Affinity(SYS_A)));
        assertEquals("", new Affinity(SYS_A).getApplicationName());

        File dir = tmp.getRoot();
        // The apps file holds a name entry for KAA, one mask entry per code naming its
        // application, and the CMS tag. The ids file maps the same codes to product IDs.
        write(new File(dir, "apps.properties"), "name.KAA=" + SYS_A + "\nmask." + SYS_A + "=Alpha\nmask."
                + SYS_B + "=Beta\ntags.AFF_CMS=" + SYS_B + "\n");
        write(new File(dir, "ids.properties"), "mask." + SYS_A + "=AA\nmask." + SYS_B + "=BB\n");
        Affinity.loadApplicationMap(dir.getPath(), "apps.properties", "ids.properties");

        assertEquals("Alpha", Affinity.getApplicationName(SYS_A));
        // The ID lookup still matches even though the code's characters after the 32nd differ from
        // SYS_A.
        assertEquals("AA", Affinity.getApplicationId(new Affinity(SYS_A.substring(0, 32) + "W1")));
        assertEquals(Affinity.UnknownApp, Affinity.getApplicationName("1"));
        assertEquals(Affinity.UnknownApp, Affinity.getApplicationId("!"));
        assertEquals(new Affinity(SYS_A), Affinity.getAffinity("KAA"));
        assertNull(Affinity.getAffinity("KZZ"));
        assertEquals(new Affinity(SYS_B), Affinity.getCMSAffinity());

        Affinity both = new Affinity("AB");
        // Both A and B are set, so both names come back; their order is not fixed, hence the sort.
        String[] names = Affinity.getApplicationNames(both);
        Arrays.sort(names);
        assertArrayEquals(new String[] {"Alpha", "Beta"}, names);
        String[] ids = Affinity.getProductIDs(both);
        Arrays.sort(ids);
        assertArrayEquals(new String[] {"AA", "BB"}, ids);
        assertArrayEquals(new String[] {Affinity.UnknownApp}, Affinity.getProductIDs(new Affinity("1")));
        // the name entry "name.KAA" is no mask
        assertArrayEquals(new String[] {Affinity.UnknownApp}, Affinity.getApplicationNames(new Affinity("KAA")));

        // The application map holds one Pair: Alpha with SYS_A's code.
        Array map = Affinity.getApplicationMap();
        assertEquals(1, map.size());
        assertEquals("Alpha", ((Pair) map.get(0)).first);
        assertEquals(SYS_A, ((Pair) map.get(0)).second);
        assertEquals(2, Affinity.getProductCodeArray().size());
        Array installed = new Array();
        // Only codes whose product ID is in the installed list count: none for an empty list, one
        // after adding AA.
        assertEquals(0, Affinity.getInstalledApplicationMap(installed).size());
        installed.add("AA");
        assertEquals(1, Affinity.getInstalledApplicationMap(installed).size());
    }

    /** The text padded with '0' to the 43 characters of an affinity. */
    static String aff(String text) {
        // Pads with '0' on the right until the text is 43 characters; longer text is left as it
        // is.
        StringBuffer buf = new StringBuffer(text);
        while (buf.length() < 43) {
            buf.append('0');
        }
        return buf.toString();
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
