/*
 * Shows a single-choice list built from rows, where each row is a Vector whose element 1 is the
 * display text and element 0 is the value reported back. The constructor fills the list once, and
 * update refills it when BasePage.showList reuses it. A button press first returns to the root
 * scene. It then reports to the ChoiceCallback either -1 with null, for back or no selection, or
 * the selected index with that row's element 0.
 */
package unnamed;

import java.util.Vector;

public final class ListDialog extends BasePage
  implements ClickListener
{
  private Vector items;
  private ChoiceCallback callback;
  private ListWidget listView;
  private Button3 cancelButton;
  private Button3 confirmButton;

  /**
   * The view passed here becomes the root scene that returnToRoot restores. initView is empty
   * because the list is built here, after super has run.
   */
  public ListDialog(SceneManager host, Scene view, Vector items, int checkIndex, ChoiceCallback callback)
  {
    super(host, view);

    this.items = items;
    this.callback = callback;

    this.listView = new ListWidget("请选择:", 1);

    for (int index = 0; index < items.size(); index++) {
      String value = (String)((Vector)items.elementAt(index)).elementAt(1);
      this.listView.addItem(value, null);
    }

    // A negative checkIndex leaves no row pre-checked.
    if (checkIndex >= 0) {
      this.listView.setChecked(checkIndex, true);
    }

    this.cancelButton = new Button3("返回", 3, 1);
    this.confirmButton = new Button3("确定", 4, 2);
    this.listView.addAction(this.cancelButton);
    this.listView.addAction(this.confirmButton);

    this.listView.setLayer(this);
  }

  @Override
  protected final void onRefresh()
  {
  }

  /**
   * Example: with rows [["a","Alpha"],["b","Beta"]] and the second row selected, the callback
   * receives index 1 and value "b". items is cleared on every press, so the rows are not kept
   * after a choice.
   */
  @Override
  public final void onCommand(Button3 button) {
    returnToRoot();

    if (button == this.cancelButton) {
      this.items = null;
      this.callback.log(-1, null);
    } else if (button == this.confirmButton) {
      int selectedIndex = this.listView.getSelectedIndex();
      if (selectedIndex < 0) {
        this.items = null;
        this.callback.log(-1, null);
        return;
      }
      Vector row = (Vector)this.items.elementAt(selectedIndex);

      this.items = null;
      String value = (String)row.elementAt(0);
      row.elementAt(1);
      this.callback.log(selectedIndex, value);
    }
  }

  @Override
  public final void initView()
  {
  }

  @Override
  public final Scene getView() {
    return this.listView;
  }

  /**
   * Rows use the same layout as in the constructor, with element 1 shown; garbage collection is
   * requested after refilling.
   */
  public final void update(Vector items, int checkItem, ChoiceCallback callback) {
    this.items = items;
    this.callback = callback;

    this.listView.cacheSize();

    for (int rowIndex = 0; rowIndex < items.size(); rowIndex++) {
      Vector row = (Vector)items.elementAt(rowIndex);
      this.listView.addItem((String)row.elementAt(1), null);
    }

    if (checkItem >= 0) {
      this.listView.setChecked(checkItem, true);
    }

    Runtime.getRuntime().gc();
  }
}
