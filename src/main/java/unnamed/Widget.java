/*
 * Base for titled widgets placed in a ViewWidget host. setItem records the current item and keeps
 * a priority-ordered list of distinct items, asking the host's content view to redraw after each
 * call. notifyChanged reports the widget to the host's listener, but only when the host is a
 * MenuPanel with a listener set. The host starts null and is assigned through setHost, so redraws
 * and notifications are skipped until then.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class Widget
{
  private ViewWidget host = null;
  private String title;
  /** Widget要显示的View */
  private View view;
  /** 要显示的项 */
  private ArrayList items = new ArrayList();
 
  Button3 selected;
  WidgetListener listener;

  private void invalidateView ()
  {
    if(this.host != null)
      {
        // postInvalidate may be called from any thread, so redraw requests need not come from the
        // UI thread.
        this.host.getContentView().postInvalidate();
      }
  }
  
  public View getView()
  {
    return this.view;
  }

  public Widget(String aTitle)
  {
    this.invalidateView();
    this.title = aTitle;
  }

  /** 要显示的标题 */
  public void setTitle( String aTitle )
  {
    this.title = aTitle;
  }

  /**
   * 设置当前项并刷新显示
   * 
   * @param aItem 当前项
   */
  public void setItem(Button3 aItem)
  {
    boolean inserted = false;

    this.selected = aItem;
    if (aItem != null)
    {
      // An item already in the list is not added again, but it still triggers a redraw.
      if (!this.items.contains(aItem))
      {
    	if (aItem == null)
        {
          throw new NullPointerException();
        }
        if (!this.items.contains(aItem))
        {
          // The new item is inserted before the first item with a higher priority, so equal
          // priorities keep arrival order. For example, with priorities 1, 3, 3, a new 3 goes
          // after both 3s, while a new 2 goes at index 1.
          for (int i = 0; i < this.items.size(); i++)
          {
            if (aItem.getPriority() < ( (Button3)this.items.get(i)).getPriority())
            {
              this.items.add(i, aItem); /* 按优先级插入 */
              inserted = true;
              break;
            }
          }
          if (!inserted)
          {
            this.items.add(aItem);
          }
          
          this.invalidateView();
        }
      }
      else
      {
        this.invalidateView();
      }
    }
    else
    {
      // A null item clears the current selection and only redraws.
      this.invalidateView();
    }
  }

  public final void setListener( WidgetListener listener )
  {
    this.listener = listener;
  }
  
  final void setHost( ViewWidget widget )
  {
      this.host = widget;
  }
  
  public final void notifyChanged()
  {
    // Any other host type, or a null host, makes this call do nothing.
    if (this.host != null && this.host instanceof MenuPanel)
    {
        if (((MenuPanel) this.host).getListener() != null)
        {
            ((MenuPanel) this.host).getListener().onChanged(this);
        }
    }
  }

  final ViewWidget getHost()
  {
      return this.host;
  }
}
