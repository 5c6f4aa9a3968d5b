/*
 * Vertical panel whose root LinearLayout is at least 280 dp wide and matches its parent, holding
 * an item container above a horizontal button row. Each item is kept both in the items list and as
 * a child view of itemContainer. addItem and clearItems update both together, so an index returned
 * by addItem is the one getItem accepts. addAction records the command through the parent class
 * and posts a task to the host handler to build its button.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ea.android.eadroid.core.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表面板，纵向显示选项，下方为按钮行
 */
public class MenuPanel extends ViewWidget {

    private LinearLayout root;

    /**
     * Package-private, unlike the other views, so other classes in this package can reach the
     * button row.
     */
    LinearLayout buttonRow;

    private WidgetCallback listener;

    private List items;

    private LinearLayout itemContainer;

    public MenuPanel(String type) {
        this(type, null);
    }

    private MenuPanel(String type, Widget[] ip) {
        super(type);
        super.setState(2);

        // Views are built on the host activity from PluginManager, so the host must be available
        // when a panel is created.
        Activity a = PluginManager.getInstance().getHost().getActivity();
        root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        // 280 dp is converted to pixels using the display density, e.g. on a density of 2.0 this
        // gives a 560 px minimum width.
        root.setMinimumWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) 280, a.getResources()
                        .getDisplayMetrics()));

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the container and the row fill the width
        // and wrap their height.
        root.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));

        itemContainer = new LinearLayout(a);
        itemContainer
                .setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
        itemContainer.setOrientation(LinearLayout.VERTICAL);

        buttonRow = new LinearLayout(a);
        buttonRow.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1,
                -2));
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        root.addView(itemContainer);
        root.addView(buttonRow);

        items = new ArrayList();
    }

    /**
     * 向列表尾部追加选项
     * 
     * @param imp
     *            非空的列表项对象
     * @return 增加后的选项索引。
     * @exception IllegalStateException
     *                如果选项未能加入列表
     */
    public final int addItem(Widget imp) {
        boolean isT = items.add( imp );
        if (! isT)
            throw new IllegalStateException();
        // The view is appended at the same position as the list entry, and setHost records this
        // panel as the item's host.
        itemContainer.addView(imp.getView(), new android.view.ViewGroup.LayoutParams(-1,
                -2));
        imp.setHost(this);
        // Index of the new item: with two items already present, adding a third returns 2.
        return items.size() - 1;
    }

    /**
     * 获取列表项
     * 
     * @param index
     *            选项索引
     * @return 列表中该索引的项
     */
    public final Widget getItem(int index) {
        return (Widget)items.get( index );
    }

    /**
     * 设置监听对象
     * 
     * @param listener
     */
    public final void setListener(WidgetCallback listener) {
        this.listener = listener;
    }

    /**
     * 添加一个操作命令，并在界面线程中为其添加按钮
     * 
     * @param cmd
     *            要添加的命令
     */
    @Override
    public final void addAction(Button3 cmd) {
        super.addAction(cmd);
        HostContext host = PluginManager.getInstance().getHost();
        // The button is created later on the handler's thread, so the row may not show it as soon
        // as this method returns.
        host.getHandler().post(new AddButtonTask(this,
                host,cmd));
    }
    
    @Override
    public final View getContentView() {	
    	return root;
    }
    
    /**
     * 增加文本项目
     * @param name 项目名称
     * @return 项目序号
     */
    public final int addTextItem(String name)
    { 
    	if (name == null)
    		throw new NullPointerException();
    	// Text items are wrapped in a MessageWidget and go through addItem, so they get an index
    	// like any other item.
    	return addItem(new MessageWidget("", name));
    }
    
    /**
     * 清空列表
     */
    public final void clearItems()
    {
    	// The list and the views are cleared together; clearing only one would let getItem indexes
    	// and the visible rows drift apart.
    	items.clear();
    	itemContainer.removeAllViews();
    }
    
    /**
     * 获取选项监听器
     * @return 当前选项监听器
     */
    public final WidgetCallback getListener()
    {
    	return listener;
    }
}
