/*
 * Handles a dialog button by first returning to the owning page's scene. When a callback was
 * given, it then calls close for the confirm label or cancel for the cancel label. The label is
 * compared with == against the same literals BasePage uses to build the buttons.
 */
package unnamed;

final class ButtonListener
  implements ClickListener
{
  private BasePage page;
  private final DialogCallback callback;

  ButtonListener(BasePage host, DialogCallback callback)
  {
    this.page = host;
    this.callback = callback;
  }

  @Override
  public final void onCommand(Button3 button)
  {
    this.page.host.changeScene(this.page.getView());

    if (this.callback != null)
      if (button.getLabel() == "确定")
        this.callback.close();
      else if (button.getLabel() == "取消")
        this.callback.cancel();
  }
}
