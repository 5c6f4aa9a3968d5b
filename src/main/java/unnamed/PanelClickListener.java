/*
 * Click handler for a message widget's whole panel; it only triggers the widget's change
 * notification to its host's listener.
 */
package unnamed;

import android.view.View;

final class PanelClickListener implements View.OnClickListener
{
    private MessageWidget owner;
    
    PanelClickListener(MessageWidget m)
    {
        owner = m;
    }

    @Override
    public void onClick(View v)
    {
        owner.notifyChanged();
    }
}
