/*
 * Base for screens shown through a SceneManager. A subclass builds its scene in initView, which
 * runs from this constructor before the subclass's own field initialisers, and returns that scene
 * from getView. show switches to the scene, then calls onRefresh; returnToRoot goes back to the
 * scene given at construction. Loading and list dialogs are created on first use and reused
 * afterwards.
 */
package unnamed;

import java.util.Vector;

public abstract class BasePage
{
	public SceneManager host;
	protected boolean busy;
	protected Scene rootView;
	private DialogForm loadingDialog;
	private DialogCloser dialogListener = new DialogCloser(this);

	private ListDialog listDialog = null;

	protected abstract void initView();

	public BasePage(SceneManager host, Scene rootView)
	{
		this.host = host;
		this.rootView = rootView;
		initView();
	}

	public final void showMessage(String title, String msg)
	{
		showDialog(title, msg, Level.ERROR, null);
	}

	/**
	 * Every dialog gets a confirm button, and only the NORMAL level adds a cancel button.
	 * ButtonListener restores this page's scene and forwards the press to callback.
	 */
	public final void showDialog(String title, String msg, Level level, DialogCallback callback)
	{
		LoadingView dialog = new LoadingView(title, msg, null, level);
		dialog.addAction(new Button3("确定", 4, 1));

		if (level == Level.NORMAL)
		{
			dialog.addAction(new Button3("取消", 3, 1));
		}

		dialog.setLayer(new ButtonListener(this, callback));

		this.host.changeScene(dialog);
	}

	public final void showMessageWithCallback(String title, String msg, DialogCallback callback)
	{
		showDialog(title, msg, Level.ERROR, callback);
	}

	/**
	 * A null message falls back to a default loading text. The first call builds the DialogForm,
	 * wiring the close listener only when cancelable is true. Later calls reset the same form with
	 * the new message, the listener and the flag.
	 */
	public final void showLoading(String message, boolean cancelable)
	{
		if (message == null) message = "加载中，请稍候...";

		this.busy = true;

		if (this.loadingDialog == null)
		{
			if (cancelable)
				this.loadingDialog = new DialogForm(this.host, getView(), message, this.dialogListener);
			else
				this.loadingDialog = new DialogForm(this.host, getView(), message);
		}
		else
		{
			this.loadingDialog.reset(message, this.dialogListener, cancelable);
		}

		this.loadingDialog.show();
	}

	/**
	 * The ListDialog is built on the first call and refilled through update on every later call.
	 */
	public final void showList(Vector items, int checkIndex, ChoiceCallback callback)
	{
		if (this.listDialog == null)
		{
			this.listDialog = new ListDialog(this.host, getView(), items, checkIndex, callback);
		}
		else
		{
			this.listDialog.update(items, checkIndex, callback);
		}

		this.listDialog.show();
	}

	protected abstract void onRefresh();

	public abstract Scene getView();

	public final void show()
	{
		this.host.changeScene(getView());
		onRefresh();
	}

	/**
	 * Clears busy, switches back to this page's scene, then requests garbage collection.
	 */
	protected final void onHide()
	{
		this.busy = false;

		this.host.changeScene(getView());
		Runtime.getRuntime().gc();
	}

	public final void returnToRoot()
	{
		if (this.rootView != null)
			this.host.changeScene(this.rootView);
	}
}
