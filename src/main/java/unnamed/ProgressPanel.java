/*
 * Progress widget: a vertical LinearLayout holding a large-text message above an Android
 * ProgressBar, built on the host activity. The message starts as the widget name. setTitle keeps
 * the stored title and the TextView in step, and getView returns the layout.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ea.android.eadroid.core.PluginManager;

/**
 * 系统界面组件，显示进度条。
 */

public final class ProgressPanel extends Widget {

	private LinearLayout root;
	private TextView messageView;
	private ProgressBar progressBar;

	private boolean indeterminate = false;

	private int progress = -1;

	public ProgressPanel(String name, boolean interactive, int maxValue, int initialValue) {
		super(name);
		Activity a = PluginManager.getInstance().getHost().getActivity();
		root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		messageView = new TextView(a);
		// -1 and -2 give the message full width and wrapped height.
		messageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		messageView.setTextAppearance(messageView.getContext(),
				android.R.style.TextAppearance_Large);
		messageView.setText(name);
		progressBar = new ProgressBar(a);
		// The message sits above the progress bar, which is sized to its content.
		root.addView(messageView);
		// -2 in both directions sizes the progress bar to its own content.
		root.addView(progressBar, new ViewGroup.LayoutParams(-2, -2));
	}

	/**
	 * 设置显示的消息
	 */
	@Override
	public final void setTitle(String aTitle) {
		// The parent records the title first, then the visible text is updated to match.
		super.setTitle(aTitle);
		messageView.setText(aTitle);
	}

	/**
	 * 获取组件的View
	 */
	@Override
	public final View getView() {
		return (View) root;
	}
}
