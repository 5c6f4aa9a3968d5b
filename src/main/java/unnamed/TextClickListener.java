/*
 * Click handler for a message widget's plain text. When both the action item and the listener are
 * set, it reports that action with the widget; otherwise it does nothing.
 */
package unnamed;

import android.view.View;

final class TextClickListener implements View.OnClickListener
{
    private MessageWidget owner;
    
    TextClickListener(MessageWidget m)
    {
        owner = m;
    }
    
    @Override
    public void onClick(View v)
    {
        if(owner.action != null)
        {
            if(owner.listener != null)
            {
                owner.listener.onAction(owner.action, owner);
            }
        }
    }
}
