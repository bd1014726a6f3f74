package candle.kjr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads properties files.
 */
public class PropertiesLoader {

    /**
     * Answers the properties of the file in path, or null when it cannot be read.
     */
    public Properties getProperties(String path, String fileName) {
        Properties result = new Properties();
        try {
            InputStream is = new FileInputStream(new File(path, fileName));
            try {
                result.load(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            result = null;
        }
        return result;
    }
}
