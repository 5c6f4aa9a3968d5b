/*
 * Titled text-entry widget built as a vertical layout holding a title view and an edit box. The
 * title is added at once, but the edit box is made by a CreateEditTextTask posted to the host
 * handler. Until that task runs, editText stays null, so getText, setText and setMaxLength must
 * wait for it. getView registers the edit box with the activity host once it exists and returns
 * the container.
 */
package unnamed;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ea.android.eadroid.core.PluginManager;

public final class InputWidget extends Widget
{
  private int maxLength;
  private int inputType;
  private TextView titleView;
  LinearLayout container;
  EditText editText;
  
  public InputWidget(String label, String text, int maxSize, int inputType)
  {
      super(label);
      this.inputType = inputType;
      
      Activity context = PluginManager.getInstance().getActivityHost().getActivity();
      
      /* Title部分 */
      container = new LinearLayout(context);
      container.setOrientation(LinearLayout.VERTICAL);
      titleView = new TextView(context);
      // setTitle writes into titleView, so titleView must already exist at this call.
      this.setTitle(label);
      container.addView(titleView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));

      /* 输入框部分 */
      PluginManager.getInstance().getActivityHost().getHandler().post(new CreateEditTextTask(this, context, maxSize, text, inputType));
      
      /* 按下Key时回调 */
      container.setOnKeyListener(new InputKeyListener(this));
      
      
  }

  public final int setMaxLength( int size )
  {
    // Replaces any earlier filters with a single length filter; for example, size 10 stops input
    // beyond 10 characters.
    this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    this.maxLength = size;
    return this.maxLength;
  }

  @Override
  public final View getView()
  {
    // Registration happens only once the posted task has made the edit box; before that only the
    // container is returned.
    if(this.editText!=null)
    {
    	PluginManager.getInstance().getActivityHost().registerEditText(this.editText);
        this.editText.postInvalidate();
    }
    container.postInvalidate();
    return container;
  }

  /** 要显示的标题 */
  @Override
  public final void setTitle( String aTitle )
  {
    super.setTitle(aTitle);
    this.titleView.setText(aTitle);
  }

  public final String getText()
  {
    return this.editText.getText().toString();
  }

  /**
   * Only the stored code changes; an edit box already built keeps the input type it was given.
   */
  public final void setInputType( int aInputType )
  {
    this.inputType = aInputType;
  }
  
  /** 设置文本内容 */
  public final void setText(String text)
  {
      this.editText.setText(text);
  }
}
