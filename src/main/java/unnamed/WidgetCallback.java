/*
 * Callback told that a given widget has changed.
 */
package unnamed;

public interface WidgetCallback
{
  void onChanged(Widget widget);
}
