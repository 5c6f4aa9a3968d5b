/*
 * Key listener that swallows the back key on press. Returning true for the down event of
 * KEYCODE_BACK stops further handling, while every other key, and the up event of back, fall
 * through with false.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements android.view.View.OnKeyListener
{
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                /* 消耗返回键 */
                return true;              
            }
        }
        
        return false;
    }
}
