/*
 * Builds a "processing" widget whose view is a vertical LinearLayout with a message TextView above
 * an icon ImageView, created on the host activity from PluginManager. The constructor sets the
 * widget state to 5 and stores the message and level. It also sets a 2000 ms duration.
 * getContentView hands the layout to callers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ea.android.eadroid.core.PluginManager;

/**
 * “正在处理”界面。
 */
public final class LoadingView extends ViewWidget {

	/**
	 * 描述动作的默认行为
	 */
	public static final Button3 DEFAULT_EVENT = new Button3("", 4, 0);

	/**
	 * Set only from defaultDuration, so every instance reports 2000.
	 */
	private int duration;

	protected static Context appContext = null;

	/**
	 * “正在处理”界面当前显示的消息。
	 */
	private String message = null;

	private Image listener = null;

	private Level level;

	private Activity activity;

	private LinearLayout layout;

	private TextView messageView;

	private ImageView iconView;

	/**
	 * 构造一个带文本消息的"正在处理"界面
	 */
	public LoadingView(String name, String text, Image icon, Level type) {
		super(name);
		super.setState(5);
		duration = defaultDuration();
		activity = PluginManager.getInstance().getHost().getActivity();
		// view的创建
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		messageView = new TextView(activity);
		iconView = new ImageView(activity);

		// A null text leaves message null and the TextView empty, and a null type leaves level
		// null.
		if (text != null) {
			this.message = text;
			messageView.setText(text);
		}
		if (type != null) {
			this.level = type;
		}
		// Views are added in this order, so the text sits above the icon in the vertical layout.
		layout.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 获取"正在处理"界面的默认持续时间
	 * 
	 */
	public static int defaultDuration() {
		return 2000;
	}

	/**
	 * 返回界面的级别
	 * 
	 * @return 界面的级别
	 */
	public final Level getLevel() {
		return level;
	}

	/**
	 * 返回当前的持续时间
	 * 
	 * @return 当前的持续时间
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * 获取当前View
	 * 
	 * @return 当前View
	 */
	@Override
	public final View getContentView() {
		return layout;
	}

}
