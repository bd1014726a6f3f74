/*
 * Tests CRYPTO round trips and its refusals, with key files kept in a temporary folder so the
 * tests create keys only there.
 */
package candle.kjr.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRYPTOTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String saved;

    @Before
    public void pointAtTemporaryKeys() throws Exception {
        saved = System.getProperty("kjr.crypto.keyfilesURL");
        // CRYPTO reads this property on each key look-up, so setting it before each test redirects
        // the key files; the old value is put back afterwards.
        System.setProperty("kjr.crypto.keyfilesURL", new File(tmp.getRoot(), "keyfiles").toURI().toString());
    }

    @After
    public void restore() {
        if (saved == null) {
            System.clearProperty("kjr.crypto.keyfilesURL");
        } else {
            System.setProperty("kjr.crypto.keyfilesURL", saved);
        }
    }

    @Test
    public void roundTripsWithAKeyItCreates() throws Exception {
        String text = CRYPTO.encrypt("s3cret".getBytes("UTF-8"), "AES256", "default");
        assertTrue(new File(tmp.getRoot(), "keyfiles/default.key").exists());
        assertFalse(text.contains("s3cret"));
        // The random IV makes two encryptions of the same data differ.
        assertFalse(text.equals(CRYPTO.encrypt("s3cret".getBytes("UTF-8"), "AES256", "default")));
        assertEquals("s3cret", new String(CRYPTO.decrypt(text), "UTF-8"));
    }

    @Test
    public void refusesTextItDidNotEncrypt() throws Exception {
        String text = CRYPTO.encrypt("s3cret".getBytes("UTF-8"), "AES256", "default");
        // Refused in turn: no prefix, an empty payload, invalid Base64, a changed tail that fails
        // the tag check, and a key name with no key file.
        String[] bad = {"s3cret", "{AES256:default}", "{AES256:default}@@@",
            text.substring(0, text.length() - 4) + (text.endsWith("AAAA") ? "BBBB" : "AAAA"),
            text.replace("{AES256:default}", "{AES256:other}")};
        for (int i = 0; i < bad.length; i++) {
            try {
                CRYPTO.decrypt(bad[i]);
                fail(bad[i]);
            } catch (CryptoFailedException e) {
            }
        }
        try {
            // Any algorithm name other than AES256 is refused before a key is touched.
            CRYPTO.encrypt(new byte[1], "DES", "default");
            fail();
        } catch (CryptoFailedException e) {
        }
    }
}
