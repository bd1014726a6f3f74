package candle.kjr.resource;

import java.awt.Image;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * A resource bundle of strings and images. The value of an image key names an image file that
 * lies beside the bundle's properties file.
 */
public class Bundle {
    private ResourceBundle _bundle;
    private String _folder;

    public Bundle(String baseName) {
        _bundle = ResourceBundle.getBundle(baseName);
        _folder = "/" + baseName.substring(0, baseName.lastIndexOf('.') + 1).replace('.', '/');
    }

    public String getString(String key) {
        return _bundle.getString(key);
    }

    /**
     * Answers the image that the key names, or null when it cannot be read.
     */
    public Image getImage(String key) {
        try {
            return ImageIO.read(Bundle.class.getResource(_folder + getString(key)));
        } catch (IOException e) {
            return null;
        }
    }
}
