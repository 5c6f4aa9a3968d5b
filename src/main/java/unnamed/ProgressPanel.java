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

	public ProgressPanel(String name, boolean endless, int progress, int min) {
		super(name);
		// The host Activity must be ready before construction.
		Activity a = PluginManager.getInstance().getHost().getActivity();
		root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		messageView = new TextView(a);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		messageView.setTextAppearance(messageView.getContext(),
				android.R.style.TextAppearance_Large);
		progressBar = new ProgressBar(a);
		// Only the progress bar is placed in the layout, sized to its content.
		root.addView(progressBar, new ViewGroup.LayoutParams(-2, -2));
	}

	/**
	 * 获取组件的View
	 */
	@Override
	public final View getView() {
		// Returns the same root layout on every call.
		return (View) root;
	}
}
