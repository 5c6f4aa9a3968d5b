/*
 * Click handler for a message widget's button. When both the widget's action item and its listener
 * are set, it reports that action with the widget; otherwise the click is ignored.
 */
package unnamed;

import android.view.View;

final class ActionButtonListener implements View.OnClickListener
{
    private MessageWidget owner;
    
    ActionButtonListener(MessageWidget m)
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
