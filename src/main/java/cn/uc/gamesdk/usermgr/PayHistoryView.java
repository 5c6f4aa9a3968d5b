/*
 * Payment history screen with three status tabs and an order list. The constructor inflates the
 * layout, greys the three tab buttons and wires each one to its tab listener. It also shows the
 * account label and channel name, and attaches an OrderListAdapter and a "more" footer to the
 * list. queryOrders shows a loading dialog, resets page to 1, records the status, and sends a
 * "pay.order.query" request for up to 100 orders, whose reply goes to OrderQueryCallback.
 * selectSuccessTab triggers the success tab as if it were tapped.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncRequestTask;
import unnamed.LoadingDialog;
import unnamed.OrderInfo2;
import unnamed.QueryPayOrderData;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

public class PayHistoryView extends LinearLayout
{
    Context context;
    /**
     * Starts empty in the constructor; the adapter is created with this view and can read the list
     * from it.
     */
    List<OrderInfo2> items;
    OrderListAdapter adapter;
    ListView recordList;
    Button successButton;
    Button failButton;
    Button processButton;
    LoadingDialog progressDialog;
    /**
     * queryStatus and page hold the last query; queryOrders sets page back to 1 on each call.
     */
    String queryStatus;
    int page;
    LinearLayout moreButton;
    String tag = "PayHistoryView";
    /**
     * Created during field initialization, so OrderHandler receives this view before the
     * constructor body has found any widgets.
     */
    Handler handler = new OrderHandler(this);
    List<OrderInfo2> records;

    public PayHistoryView(Context context1)
    {
        super(context1);
        context = context1;
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        layoutinflater.inflate(R.layout.uc_usermgr_payhistory, this, true);
        successButton = (Button)findViewById(R.id.buttonQuerySuccess);
        failButton = (Button)findViewById(R.id.buttonQueryFail);
        processButton = (Button)findViewById(R.id.buttonQueryProcess);
        // All tabs start grey, so none looks selected until a tab listener runs.
        resetButtonBackgrounds();
        successButton.setOnClickListener(new SuccessTabListener(this));
        failButton.setOnClickListener(new FailedTabListener(this));
        processButton.setOnClickListener(new PendingTabListener(this));
        TextView textview = (TextView)findViewById(R.id.accountname);
        // Same label rule as the options screen: short name "abc" and timestamp 42 give "abc(42)",
        // otherwise just "42".
        if(SdkConfig.getInstance().getShortName() != null &&
       		 SdkConfig.getInstance().getShortName().length() != 0) {
	       	 SdkConfig sdkconfig4 = SdkConfig.getInstance();
	       	 String s3 = sdkconfig4.getShortName();
	       	 SdkConfig sdkconfig5 = SdkConfig.getInstance();
	       	 long l3 = sdkconfig5.getTimestamp();
	       	 String s4 = String.valueOf(l3);
	       	 String s1 = s3 + "(" + s4 + ")";
	       	 textview.setText(s1);
        } else {
       		 SdkConfig sdkconfig7 = SdkConfig.getInstance();
       		 long l6 = sdkconfig7.getTimestamp();
       		 String s7 = String.valueOf(l6);
       		 textview.setText(s7);
        }
        TextView textview1 = (TextView)findViewById(R.id.gamename);
        SdkConfig sdkconfig = SdkConfig.getInstance();
        String s = sdkconfig.getChannelName();
        textview1.setText(s);
        items = new ArrayList();
        adapter = new OrderListAdapter(this, context);
        recordList = (ListView)findViewById(R.id.listviewrecord);
        // Inflated without a parent so it can be added as a list footer; tapping it runs
        // PayHistoryMoreClickListener.
        moreButton = (LinearLayout)layoutinflater.inflate(R.layout.uc_usermgr_payhistory_more, null);
        moreButton.setOnClickListener(new PayHistoryMoreClickListener(this));
        // The footer is added before setAdapter, which older Android releases require for footers
        // to appear.
        recordList.addFooterView(moreButton);
        recordList.setAdapter(adapter);
    }

    public PayHistoryView(Context context1, AttributeSet attributeset)
    {
        this(context1);
    }

    static void queryOrders(PayHistoryView payhistoryview, String s, int i)
    {
        payhistoryview.progressDialog = new LoadingDialog(payhistoryview.getContext(), "\u52a0\u8f7d\u4e2d....");
        payhistoryview.progressDialog.show();
        // Every new query starts again from the first page, even when the same status is requested
        // twice.
        payhistoryview.page = 1;
        payhistoryview.queryStatus = s;
        Context context1 = payhistoryview.context;
        OrderQueryCallback orderquerycallback = new OrderQueryCallback(payhistoryview, 1);
        RequestParams requestparams = new RequestParams(context1, "pay.order.query");
        QueryPayOrderData orderquerydata = new QueryPayOrderData();
        orderquerydata.setSid(SdkConfig.getInstance().getSidModel().getSid());
        orderquerydata.setOrderStatus(s);
        orderquerydata.setPage(1);
        // One request asks for page 1 with a count of 100.
        orderquerydata.setCount(100);
        requestparams.setData(orderquerydata);
        // Uses the default server URL regardless of login state, unlike the feedback submission;
        // 309 matches the value the feedback request passes.
        new AsyncRequestTask(context1, orderquerycallback, 309).execute(ServerUrl.getDefaultUrl(context1), requestparams);
    }

    /**
     * Greys all three tabs; code that marks one tab as selected has to set its background after
     * calling this.
     */
    final void resetButtonBackgrounds()
    {
        successButton.setBackgroundResource(R.drawable.uc_usrmgr_button_grey);
        failButton.setBackgroundResource(R.drawable.uc_usrmgr_button_grey);
        processButton.setBackgroundResource(R.drawable.uc_usrmgr_button_grey);
    }

    static void dismissProgress(PayHistoryView payhistoryview)
    {
        // Null-safe, so it can run before any query has shown a dialog.
        if (payhistoryview.progressDialog != null)
        {
            payhistoryview.progressDialog.dismiss();
        }
    }

    public final void selectSuccessTab()
    {
        // performClick runs the success tab's listener exactly as a tap would, including any query
        // it starts.
        successButton.performClick();
    }
}
