package candle.fw.model;

/**
 * An object whose values are named properties. The library's caller implements it.
 */
public interface PBased {

  public Object getProperty(String name);

  /**
   * @param inherited true to look the property up in the object's parents as well
   */
  public Object getProperty(String name, boolean inherited);
}
