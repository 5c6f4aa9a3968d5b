/*
 * Message panel that shows an optional large title and one of three bodies: plain text, a tel:
 * link built from the content, or a button labelled with the content. The text, link and button
 * click listeners each report the widget's action item to its WidgetListener when both are set. A
 * click on the panel itself only fires the change notification. The action starts as a default
 * item and can be replaced with setItem.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ea.android.eadroid.core.PluginManager;

public final class MessageWidget extends Widget
{
  private static final int TEXT = 0;
  private static final int BUTTON = 2;
  private static final int LINK = 1;
  private int kind;
  Button3 action;
  private LinearLayout layout;
  private Button button;
  private TextView contentView;
  private TextView titleView;
  private String linkText = "";
  private String text;
  /**
   * This field initializer runs before the constructor body, so the activity is ready when the
   * views are built.
   */
  private final Activity activity = PluginManager.getInstance().getActivityHost().getActivity();

  @Override
  public final View getView()
  {
      return this.layout;
  }

  public MessageWidget(String title, String content)
  {
      this(title, content, TEXT);
  }

  public MessageWidget(String title, String content, int type)
  {
      super(title);
      this.action = new Button3("", 8, 0);
      this.layout = new LinearLayout(activity);
      layout.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      layout.setOrientation(LinearLayout.VERTICAL);
      this.contentView = new TextView(activity);
      this.button = new Button(activity);
      this.titleView = new TextView(activity);

      // A null title leaves the title view out of the layout entirely.
      if(title != null)
      {
        titleView.setText(title);
        titleView.setTextSize(20.0f);
        layout.addView(titleView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
      }
        /* 显示在MessageWidget中的文本框 */  
      switch (type)
      {
          // A type other than 0, 1 or 2 adds no body, leaving only the optional title.
          case TEXT:
	          if(content != null)
	          {
	              contentView.setText(content);
	          }
	          contentView.setOnClickListener(new TextClickListener(this));
	          layout.addView(contentView, new ViewGroup.LayoutParams(
	              ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	          
	          layout.postInvalidate();
          break;
          case LINK:
              if(content != null)
              {
            	// For example, content 12345 gives <a href=tel:12345>12345</a>; a null content
            	// keeps linkText empty, so the link body shows nothing.
            	linkText = "<a href=tel:" + content + ">" + content + "</a>";
              }
        	// Html.fromHtml turns the markup into styled text, so the number shows as a link.
        	contentView.setText(Html.fromHtml(linkText));
              contentView.setOnClickListener(new PhoneClickListener(this));
              layout.addView(contentView, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              layout.postInvalidate();
              break;
          case BUTTON:
        	  button.setText(content);
              layout.addView(button, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              button.setOnClickListener(new ActionButtonListener(this));
              layout.postInvalidate();
              break;
      }
      // This listener is registered for every type after the body, so tapping the panel notifies
      // change listeners.
      layout.setOnClickListener(new PanelClickListener(this));
      this.kind = type;
  }

  @Override
  public final void setItem(Button3 cmd)
  {
      // Unlike Widget.setItem, this only replaces the action reported by the click listeners; it
      // does not add to the item list or refresh the host.
      action = cmd;
  }
  
  public final void setText(String str)
  {
      // For the button type, contentView is not in the layout, so the text is stored but not
      // shown.
      this.text = str;
      contentView.setText(str);
      contentView.postInvalidate();
  }
}
