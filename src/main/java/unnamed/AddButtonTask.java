/*
 * Runnable that builds one Android button for a menu item and appends it to the owning menu
 * panel's button row. A click on that button goes through ButtonClickListener, which hands the
 * item back to the panel's layer as a command.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

final class AddButtonTask implements Runnable
{

    private ContextHolder context;
    final MenuPanel owner;
    final Button3 item;
    
    AddButtonTask(MenuPanel m, ContextHolder c, Button3 i)
    {
        owner = m;
        context = c;
        item = i;
    }
    
    @Override
    public void run()
    {
        /* 创建并配置命令按钮 */
        Button b = new Button(context.getContext());
        b.setText(item.getLabel());
        // Each button gets layout weight 1.0, so buttons with the same weight split the row's
        // spare space evenly.
        b.setLayoutParams(
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
        
        /* 监听命令按钮的动作 */
        b.setOnClickListener(
            new ButtonClickListener(this));
        
        /* 放入按钮行 */
        owner.buttonRow.addView(b);
    }

}
