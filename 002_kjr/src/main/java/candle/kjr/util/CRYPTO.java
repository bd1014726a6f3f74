/*
 * Encryption checks the algorithm name, gets or creates the named key file, encrypts with AES-GCM
 * under a fresh random 12-byte IV and puts the tagged prefix in front. Decryption reads the key
 * name back out of that prefix and splits the IV from the cipher text. The GCM tag check then
 * rejects altered data or a wrong key. Every failure in either direction leaves as a
 * CryptoFailedException.
 */
package candle.kjr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts with AES-256. The key named by the caller is a file in the folder that
 * the system property kjr.crypto.keyfilesURL names (by default the keyfiles folder beside the
 * working directory), created there on first use. The encrypted text reads
 * "{AES256:keyName}" followed by the Base64 of the IV and the cipher text, so decrypt needs
 * nothing else.
 */
public class CRYPTO {
    private static final String AES256 = "AES256";
    /**
     * GCM's usual 96-bit IV; it is also the offset of the cipher text in the decoded bytes.
     */
    private static final int IV_LENGTH = 12;

    public static String encrypt(byte[] data, String algorithm, String keyName)
            throws CryptoFailedException {
        if (!AES256.equals(algorithm)) {
            throw new CryptoFailedException("Unsupported algorithm: " + algorithm);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Only encryption may create a key: true lets getKey write a new key file when none
            // exists.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyName, true), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(data);
            // Example: a 6-byte secret grows by the 16-byte tag to 22 bytes, plus the IV to 34,
            // which Base64 turns into 48 characters.
            byte[] all = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            return "{" + algorithm + ":" + keyName + "}" + Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            throw new CryptoFailedException("Encryption failed", e);
        } catch (IOException e) {
            throw new CryptoFailedException("Key file not written: " + keyName, e);
        }
    }

    public static byte[] decrypt(String text) throws CryptoFailedException {
        String prefix = "{" + AES256 + ":";
        // The first closing brace ends the prefix; the key name is the text between the colon and
        // that brace.
        int end = text.indexOf('}');
        if (!text.startsWith(prefix) || end < 0) {
            throw new CryptoFailedException("Not an encrypted text");
        }
        try {
            byte[] all = Base64.getDecoder().decode(text.substring(end + 1));
            // A payload no longer than the IV holds no cipher text or tag, so it is refused before
            // the cipher sees it.
            if (all.length <= IV_LENGTH) {
                throw new CryptoFailedException("Not an encrypted text");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(text.substring(prefix.length(), end), false),
                    new GCMParameterSpec(128, all, 0, IV_LENGTH));
            return cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        } catch (IllegalArgumentException e) {
            throw new CryptoFailedException("Not an encrypted text", e);
        } catch (GeneralSecurityException e) {
            throw new CryptoFailedException("Decryption failed", e);
        } catch (IOException e) {
            throw new CryptoFailedException("Key file not read", e);
        }
    }

    private static SecretKeySpec getKey(String keyName, boolean create)
            throws IOException, GeneralSecurityException {
        File file = new File(getKeyDir(), keyName + ".key");
        byte[] key = new byte[32];
        // An existing file is read in every case, even when encrypting, so a key stays the same
        // across calls.
        if (!file.exists() && create) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey().getEncoded();
            file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(key);
            } finally {
                os.close();
            }
        } else {
            InputStream is = new FileInputStream(file);
            try {
                // The file must yield all 32 bytes of an AES-256 key in one read.
                if (is.read(key) != key.length) {
                    throw new IOException("Short key file: " + file);
                }
            } finally {
                is.close();
            }
        }
        return new SecretKeySpec(key, "AES");
    }

    private static File getKeyDir() throws IOException {
        String url = System.getProperty("kjr.crypto.keyfilesURL");
        if (url == null) {
            // Example: with user.dir /work/app the key files go to /work/keyfiles.
            return new File(new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile(),
                    "keyfiles");
        }
        try {
            // The property must be a URI that File accepts; a parse error or a non-file URI
            // becomes an IOException.
            return new File(new URI(url));
        } catch (Exception e) {
            throw new IOException("Bad keyfiles URL: " + url);
        }
    }
}
