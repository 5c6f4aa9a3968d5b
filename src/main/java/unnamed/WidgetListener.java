/*
 * Listener told when an item's action is triggered from a widget.
 */
package unnamed;

public interface WidgetListener
{
  public abstract void onAction( Button3 aItem, Widget aWidget );
}
