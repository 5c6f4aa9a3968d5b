/*
 * Click handler for a menu button that passes the button's item, held by its AddButtonTask, to the
 * owning panel's layer as a command.
 */
package unnamed;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener
{
    private AddButtonTask task;
    
    ButtonClickListener(AddButtonTask t)
    {
        task = t;
    }
    
    @Override
    public void onClick(View v)
    {       
        task.owner.getLayer().onCommand(
                task.item);             
    
    }
}
