/*
 * Minimal text holder: a string content that can be set and read back.
 */
package unnamed;

public interface TextValue
{
  void setText (String content);
  public String getText();
}
