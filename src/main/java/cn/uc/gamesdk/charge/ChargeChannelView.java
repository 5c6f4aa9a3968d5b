/*
 * Lists the charge channels a user can pick from. The constructor inflates the list layout, fills
 * the user line with the short name plus timestamp (or the timestamp alone), and fills the game
 * line with PayActivity.getUserName(). refreshChannels edits the static PayActivity.channelList in
 * place, guided by three static flags, then binds the list through a new ChargeChannelAdapter.
 * loadPayWays asks the server for the available pay ways and reports to ChannelQueryListener.
 * Because the list and the flags are static, changes persist across instances and calls.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import unnamed.AsyncRequestTask;
import unnamed.ChannelTypeData;
import unnamed.ChargeListener;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.PageInfo;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

/**
 * *************************************
 * 充值渠道对象的列表展示。
 * ***************************************
 */
public class ChargeChannelView extends RelativeLayout {
	PageInfo chargeStep;
	ChargeListener paymentInfo;
	Context context;
	/**
	 * These static flags are shared by every instance and start false. The two enable methods
	 * below set the U point and Alipay flags to true.
	 */
	static boolean showMobileBill = false; // 根据是否2g/wifi显示手机话费选项
	static boolean showUPointOption = false;// 是否显示U点支付渠道
	static boolean showAlipayOption = false;// 是否显示支付宝支付渠道
	 private  ChargeChannelAdapter channelAdapter;

	private ChargeChannelView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.uc_charegechannellist,
				this, true);
		TextView uidView = (TextView) findViewById(R.id.textViewUid);
		TextView gameView = (TextView) findViewById(R.id.textViewGame);
		// A null or empty short name shows only the timestamp, e.g. "1234"; otherwise the line
		// reads "name(1234)".
		if (SdkConfig.getInstance().getShortName() == null
				|| SdkConfig.getInstance().getShortName().length() == 0) {
			uidView.setText(String
					.valueOf(SdkConfig.getInstance().getTimestamp()));
		} else {
			uidView.setText(SdkConfig.getInstance().getShortName() + "("
					+ SdkConfig.getInstance().getTimestamp() + ")");
		}
		gameView.setText(PayActivity.getUserName());
	}

	/**
	 * The attribute set is ignored, and chargeStep and paymentInfo stay null for views inflated
	 * from XML.
	 */
	public ChargeChannelView(Context context, AttributeSet attrs) {
		this(context);
	}

	public ChargeChannelView(Context context, PageInfo chargeStep,
			ChargeListener paymentInfo) {
		this(context);
		this.chargeStep = chargeStep;
		this.paymentInfo = paymentInfo;
	}

	// 打开U点支付渠道的显示，参数不起作用
	static boolean enableUPointOption(boolean enabled) {
		showUPointOption = true;
		return true;
	}

	// 打开支付宝支付渠道的显示，参数不起作用
	static boolean enableAlipayOption(boolean enabled) {
		showAlipayOption = true;
		return true;
	}

	/**
	 * getHandler returns this handler in place of the view's own handler.
	 */
	Handler handler = new ChannelViewHandler(
			this);

	/**
	 * *************************************
	 * 刷新充值渠道对象列表。
	 * *************************************
	 */
	public final void refreshChannels() {
		((Activity)context).showDialog(3);
		
		Logger.debug("ChargeChannelView", "手机话费显示:"+showMobileBill);
		// 当前支持的渠道
		if (!NetworkUtil.isMobileNetwork(context) || !showMobileBill) {
			if (PayActivity.primaryChannel != null) {
				PayActivity.channelList
						.remove(PayActivity.primaryChannel);
			}
		} else {
			if (!PayActivity.channelList
					.contains(PayActivity.primaryChannel)) {
				PayActivity.channelList
						.add(PayActivity.primaryChannel);
			}
		}

		// Records whether U point went in at index 0 during this call, so that Alipay can be
		// placed right after it.
		boolean addedUPoint = false;
		if (showUPointOption
				&& !PayActivity.channelList
						.contains(PayActivity.secondaryChannel)) {
			PayActivity.channelList.add(0,
					PayActivity.secondaryChannel);
			addedUPoint = true;
		}
		Logger.debug("ChargeChannelView", "显示支付宝:"+showAlipayOption);
		if (showAlipayOption
				&& !PayActivity.channelList
						.contains(PayActivity.tertiaryChannel)) {
			// Example with both flags set on a list [A]: U point goes to index 0, giving [U, A],
			// then Alipay goes to index 1, giving [U, Alipay, A]. If U point was already present
			// from an earlier call, addedUPoint is false and Alipay takes index 0.
			if (addedUPoint && PayActivity.channelList.size() > 0) {
				PayActivity.channelList.add(1,
						PayActivity.tertiaryChannel);
			} else {
				PayActivity.channelList.add(0,
						PayActivity.tertiaryChannel);
			}
		}
		// A new adapter is built on each refresh over the same shared list.
		channelAdapter = new ChargeChannelAdapter(this, context,
				PayActivity.channelList);
		ListView lv = (ListView) findViewById(R.id.channelList);
		lv.setAdapter(channelAdapter);
		((Activity)context).dismissDialog(3);
	}

	/**
	 * 向服务器请求可用的支付方式。
	 */
    public final void loadPayWays(int requestCode) {
        Context context = this.context;
        // requestCode goes to ChannelQueryListener, not to the server.
        ChannelQueryListener callback = new ChannelQueryListener(this,requestCode);
        RequestParams params = new RequestParams(
                context, "pay.charge.config.payway");
        ChannelTypeData model = new ChannelTypeData();
        model.setPType("");
        params.setData(model);
        // 306 is the task's request identifier, parsed from a string. The task runs with the
        // server URL and the params as its two arguments.
        AsyncRequestTask dataLoadTask = new AsyncRequestTask(
                context, callback,
                Integer.parseInt("306"));
        dataLoadTask.execute(
                ServerUrl.getUrl(context),
                params);
    }

	@Override
	public Handler getHandler() {
		return handler;
	}
}
