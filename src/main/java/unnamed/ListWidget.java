/*
 * Scrollable list scene backed by an Android ListView whose rows are strings from an ArrayAdapter.
 * The selected index is read differently per type: from the ListView's checked rows for the
 * single-choice type, fixed at -1 for the multiple type, and taken from the last click for the
 * exclusive type. A click in the exclusive type records the position and sends the shared static
 * selection item to the layer as a command.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ea.android.eadroid.core.PluginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListWidget extends ViewWidget implements AdapterView.OnItemClickListener
{
  /**
   * These are the three list types; the private constructor throws for any other value.
   */
  private static final int IMPLICIT = 1;
  private static final int MULTIPLE = 2;
  private static final int EXCLUSIVE = 3;
  /** 静态的选中项 */
  public static Button3 selection = null;
  
  /** 选择框View */
  private ListView listView = null;
  /** 字符串类型数据映射 */
  private ArrayAdapter stringAdapter = null;
  /** 图片类型数据映射 */
  private ArrayAdapter imageAdapter = null;
  /** 选择控制方式 */
  private int listType;
  private int selectedIndex;

  /** 返回listType对应的列表项布局 */
  private static int getItemLayout(int listType)
  {
    int resource;
    switch (listType)
    {
    case MULTIPLE:
      resource = android.R.layout.simple_list_item_multiple_choice;
      break;
    case IMPLICIT:
      resource = android.R.layout.simple_list_item_single_choice;
      break;
    default:
      resource = android.R.layout.simple_list_item_1;
      break;
    }
    return resource;
  }

  public ListWidget(String label, int listType)
  {
      this(label, IMPLICIT, null, null);
  }
  
  private ListWidget(String label, int listType, String[] strElements, Image[] imageElements)
  {
    super(label);
    this.setState(3);
    this.listType = listType;
    String[] tmpStrElements = new String[0];
    Image[] tmpImageElements = new Image[0];
    // The static selection item is replaced on every construction, so all lists share the most
    // recently made one.
    selection = new Button3("", 1, 0);
    
    /* View部分 */
    Activity context = PluginManager.getInstance().getActivityHost().getActivity();     
    // Copying into ArrayLists matters because ArrayAdapter's add and clear need a modifiable list,
    // and Arrays.asList alone is fixed-size.
    List list1 = new ArrayList();
    list1.addAll(Arrays.asList(tmpStrElements));
    List list2 = new ArrayList();
    list2.addAll(Arrays.asList(tmpImageElements));
    this.stringAdapter = new ArrayAdapter(context, getItemLayout(listType), list1);
    // With notify-on-change on, each add or clear refreshes the ListView at once.
    this.stringAdapter.setNotifyOnChange(true);
    this.imageAdapter = new ArrayAdapter(context, getItemLayout(listType), list2);
      
    /*
     * 创建和配置显示用的控件
     */
    listView = new ListView(context);
    // Only the string adapter is attached to the view; the image adapter is built but not shown.
    listView.setAdapter(stringAdapter);
    /* 设为黑色背景 */
    listView.setBackgroundColor(android.graphics.Color.BLACK);
    
    switch (listType)
    {
      case IMPLICIT:
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        break;
      case MULTIPLE:
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        break;
      case EXCLUSIVE:
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        break;
      default:
          throw new IllegalArgumentException("Invalid listType.");
    }
    
    /* 拦截返回键 */
    listView.setOnKeyListener(new BackKeyListener());
    
    // The widget handles its own item clicks; see onItemClick.
    listView.setOnItemClickListener(this);
}

  public final int addItem(String strElement, Image imgElement)
  {    
      // A null string adds nothing, but the current count is still returned. For example, with two
      // items, addItem(null, img) returns 2; imgElement is not stored.
      if (strElement != null)
      {
          this.stringAdapter.add(strElement);              
      }
      
      return this.stringAdapter.getCount();
  }

  /**
   * 清空所有项
   */
  public final void cacheSize()
  {
          this.stringAdapter.clear();
          this.imageAdapter.clear();
  }

  public final void setChecked( int index, boolean check)
  {
      this.listView.setItemChecked(index, true);
  }

  public final int getSelectedIndex()
  {
      int retVal;
      
      if (this.listType == MULTIPLE)
      {
          retVal = -1;
      }
      else if (this.listType == EXCLUSIVE)
      {
          retVal = this.selectedIndex;
      }
      else
      {
          retVal = -1;
          
          // Returns the first checked row, or -1 when none is checked; for example, rows 0 to 4
          // with row 3 checked give 3.
          for (int i=0; i<this.listView.getCount(); i++)
          {
              if (this.listView.isItemChecked(i))
              {
                  retVal = i;
                  break; 
              }
          }
      }
      
      return retVal;
  }

  @Override
  public final View getContentView()
  {
      return this.listView;
  }
  
  @Override
  public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
      // Clicks in the other types only change the ListView's checked state, which getSelectedIndex
      // reads instead.
      if(this.listType == EXCLUSIVE)
      {
          this.selectedIndex = arg2;
          
          // The index is stored before the command goes out, so a handler calling getSelectedIndex
          // sees the clicked row.
          this.getLayer().onCommand(selection);
      }
  }
}
