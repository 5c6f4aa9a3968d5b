/*
 * Parses a server reply that lists charge groups, and fills PayActivity's static channel fields
 * and ChargeChannelView's static flags from it. parseResponse walks each group in the reply's data
 * array and compares its "tpname" with four fixed names. It turns each entry of a matching group's
 * "way" array into a ChargeCardWay. For three of the groups only an entry with one particular id
 * is kept, in its own static field. Every entry of the third group is appended to
 * PayActivity.channelList. onSuccess and onFailure both dismiss dialog 10 on the owner's activity.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import cn.uc.gamesdk.activity.PayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChargeCardWay;
import unnamed.ErrorCodes;
import unnamed.Logger;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.ResponseBody;
import unnamed.StatusInfo;

final class ChannelQueryListener implements PayCallback
{
    /**
     * Supplies the context for ChargeCardWay and Logger and the handler that onSuccess posts to;
     * the context must be an Activity for the dismissDialog casts.
     */
    final ChargeChannelView owner;
    /**
     * Only mode 0 makes onSuccess post message -6; any other value just dismisses the dialog.
     */
    final int mode;

    ChannelQueryListener(ChargeChannelView chargechannelview, int i)
    {
        super();
        owner = chargechannelview;
        mode = i;
    }

    @Override
    public final StatusInfo parseResponse(int i, String s)
    {
        // Stays false unless a group matching the third name with a "way" array is found. That
        // result is what setSuccess carries below.
        boolean flag = false;
        // Created before the state check, so the same object is returned whether or not parsing
        // runs.
        PayStatus paystatus = new PayStatus(1);
        ResponseBody responsebody = new ResponseBody(s);
        boolean flag1;
        // Only state code 1 resets and refills the shared static fields; any other code leaves
        // them as they were and reports false.
        if (responsebody.getState().getCode() == 1)
        {
            // The list is replaced rather than appended to, and showMobileBill turns true again
            // only if the first group holds id 1021; primaryChannel, secondaryChannel and
            // tertiaryChannel are not cleared here and keep earlier values unless overwritten.
            PayActivity.channelList = new ArrayList();
            ChargeChannelView.showMobileBill = false;
            try
            {
                // If data is not a JSON array the cast throws into the catch below, leaving the
                // new list empty and the result false.
                JSONArray jsonarray = (JSONArray) responsebody.getData();
                int j = 0;
                while (j < jsonarray.length())
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                    String s1;
                    // A group without "tpname" gets an empty name, which matches none of the four
                    // checks, so the group is skipped.
                    if (jsonobject.has("tpname"))
                    {
                        s1 = jsonobject.getString("tpname");
                    }
                    else
                    {
                        s1 = "";
                    }
                    // The four name checks are case-insensitive and independent; since the names
                    // differ, a group matches at most one of them, and a match without a "way"
                    // array is ignored.
                    if (s1.equalsIgnoreCase("\u624b\u673A\u8BDD\u8D39") && jsonobject.has("way"))
                    {
                        JSONArray jsonarray1 = jsonobject.getJSONArray("way");
                        int i1 = 0;
                        while (i1 < jsonarray1.length())
                        {
                            JSONObject jsonobject4 = jsonarray1.getJSONObject(i1);
                            ChargeCardWay chargecardway2 = new ChargeCardWay(jsonobject4, owner.context);
                            // When several entries carry id 1021, each one overwrites
                            // primaryChannel, so the last one wins.
                            if (chargecardway2.getId() == 1021)
                            {
                                PayActivity.primaryChannel = chargecardway2;
                                ChargeChannelView.showMobileBill = true;
                            }
                            i1++;
                        }
                    }
                    if (s1.equalsIgnoreCase("U\u70B9") && jsonobject.has("way"))
                    {
                        JSONArray jsonarray2 = jsonobject.getJSONArray("way");
                        int j1 = 0;
                        while (j1 < jsonarray2.length())
                        {
                            JSONObject jsonobject3 = jsonarray2.getJSONObject(j1);
                            ChargeCardWay chargecardway1 = new ChargeCardWay(jsonobject3, owner.context);
                            if (chargecardway1.getId() == 1022)
                            {
                                PayActivity.secondaryChannel = chargecardway1;
                                ChargeChannelView.enableUPointOption(true);
                            }
                            j1++;
                        }
                    }
                    // Unlike the other groups, no id filter applies here; the flag is set even
                    // when the "way" array is empty, e.g. "way": [] still yields true with nothing
                    // added.
                    if (s1.equalsIgnoreCase("\u5145\u503C\u5361") && jsonobject.has("way"))
                    {
                        JSONArray jsonarray3 = jsonobject.getJSONArray("way");
                        int k1 = 0;
                        while (k1 < jsonarray3.length())
                        {
                            JSONObject jsonobject2 = jsonarray3.getJSONObject(k1);
                            ChargeCardWay chargecardway = new ChargeCardWay(jsonobject2, owner.context);
                            PayActivity.channelList.add(chargecardway);
                            k1++;
                        }
                        flag = true;
                    }
                    if (s1.equalsIgnoreCase("wap") && jsonobject.has("way"))
                    {
                        JSONArray jsonarray4 = jsonobject.getJSONArray("way");
                        int l = 0;
                        while (l < jsonarray4.length())
                        {
                            JSONObject jsonobject1 = jsonarray4.getJSONObject(l);
                            ChargeCardWay chargecardway3 = new ChargeCardWay(jsonobject1, owner.context);
                            // 0xc9 is 201, the same id ChargeChannelAdapter routes to the step
                            // five listener.
                            if (chargecardway3.getId() == 0xc9)
                            {
                                PayActivity.tertiaryChannel = chargecardway3;
                                ChargeChannelView.enableAlipayOption(true);
                            }
                            l++;
                        }
                    }
                    j++;
                }
            }
            catch (Exception exception)
            {
                // On a mid-parse exception, entries already added and flags already set stay in
                // place, and flag keeps whatever value it had when the exception was thrown.
                exception.printStackTrace();
                if (PayActivity.channelList.toString().length() > 0)
                {
                    // The logged text is the list's contents collected before the failure,
                    // followed by " parse failed!".
                    Logger.writeErrorLog("ChargeChannelView", (new StringBuilder(String.valueOf(PayActivity.channelList.toString()))).append(" parse failed!").toString(), owner.context, ErrorCodes.MODULE_CHARGE, ErrorCodes.CODE_PARSE_ERROR);
                }
            }
            flag1 = flag;
        } else
        {
            flag1 = false;
        }
        // The found flag travels through setSuccess; callers read it back with isSuccess.
        paystatus.setSuccess(flag1);
        return paystatus;
    }

    @Override
    public final void onSuccess(int i, StatusInfo statusinfo)
    {
        // The handler's reaction to -6 lives with the owner; dialog 10 is dismissed after the
        // message is queued.
        if (mode == 0)
        {
            Message message = new Message();
            message.what = -6;
            owner.handler.sendMessage(message);
        }
        ((Activity) owner.context).dismissDialog(10);
    }

    @Override
    public final void onFailure(int i, StatusInfo statusinfo)
    {
        ((Activity) owner.context).dismissDialog(10);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(owner.context, "\u52a0\u8f7d\u6570\u636e\u5931\u8d25,\u8bf7\u8fd4\u56de\u91cd\u8bd5", 0).show();
    }
}
