package candle.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Knows the attributes whose values are message keys rather than literal text, and the text of
 * those keys. Both come from NamedAttributeHelper.properties beside this class: an attribute is
 * listed as "exception.&lt;name&gt;=true", and a message as "&lt;key&gt;=&lt;text&gt;".
 */
public class NamedAttributeHelper {

  private static Properties texts = new Properties();

  static {
    try {
      InputStream is = NamedAttributeHelper.class.getResourceAsStream("NamedAttributeHelper.properties");
      texts.load(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static boolean isException(String name) {
    return "true".equals(texts.getProperty("exception." + name));
  }

  /**
   * Answers the text for the key, or the key itself when there is none.
   */
  public static String resolveText(String key) {
    return texts.getProperty(key, key);
  }
}
