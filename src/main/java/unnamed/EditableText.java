/*
 * Text value that also holds a separately edited string, with a getter and a setter.
 */
package unnamed;

public interface EditableText extends TextValue
{
  String getEditedText();

  void setEditedText(String s);
}
