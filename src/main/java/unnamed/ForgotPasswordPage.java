/*
 * Static help page that lists ways to recover an account password and offers a single back button.
 * initView fills a menu panel with text items and registers this page as its click listener.
 * Pressing back returns to the root scene given at construction. onRefresh does nothing because
 * the content never changes.
 */
package unnamed;

public final class ForgotPasswordPage extends BasePage
  implements ClickListener
{
  private MenuPanel view;
  private Button3 backButton;

  public ForgotPasswordPage(SceneManager host, Scene rootView)
  {
    super(host, rootView);
  }

  @Override
  protected final void initView()
  {
    this.view = new MenuPanel("Acme帐号密码找回方式");

    this.view.addTextItem("1.通过绑定手机找回：\n 移动用户：\n 发送 04 到 1060000000001；\n");

    this.view.addTextItem("联通/电信用户：\n 发送 04 到 1060000000002；\n\n ");

    this.view.addTextItem("2.联系Acme客服找回:\n方式1：请进入Acme论坛，联系“Acme社区客服”（Acme号10000001)\n ");

    this.view.addTextItem("方式2：联系客服QQ：100001\n");

    this.backButton = new Button3("返回", 3, 1);
    this.view.addAction(this.backButton);

    this.view.setLayer(this);
  }

  @Override
  protected final void onRefresh()
  {
  }

  @Override
  public final Scene getView()
  {
    return this.view;
  }

  @Override
  public final void onCommand(Button3 button)
  {
    if (button == this.backButton)
      returnToRoot();
  }
}
