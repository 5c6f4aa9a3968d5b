/*
 * Key listener for an input widget's container. Every key event fires the widget's change
 * notification, then returning false lets the view handle the key as usual.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener implements View.OnKeyListener
{
    private InputWidget owner;
    
    InputKeyListener(InputWidget i)
    {
        owner = i;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        /* 通知Widget变化 */
        owner.notifyChanged();
        
      return false;
    }

}
