/*
 * Feeds a list of ChargeCardWay items to a list view, one button row per item, and picks each
 * button's click handler from the item's id. getView reuses rows through ChannelViewHolder, sets
 * the label to the item name, and tags the button with the row position so the handlers can read
 * it. Ids 1021, 1022 and 201 go to the step three, four and five listeners; any other id goes to
 * ChannelSelectClickListener.
 */
package cn.uc.gamesdk.charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import java.util.ArrayList;

import unnamed.ChargeCardWay;

final class ChargeChannelAdapter extends BaseAdapter
{
    /**
     * Used for inflating rows and, in the step three and channel select listeners, for building
     * the Intent.
     */
    Context context;
	final ChargeChannelView owner;
    /**
     * May be null; getCount then reports 0, so the list never asks getView for a row.
     */
    private ArrayList channels;

    public ChargeChannelAdapter(ChargeChannelView chargechannelview, Context context1, ArrayList arraylist)
    {
    	super();
        owner = chargechannelview;
        context = context1;
        channels = arraylist;
    }

    public final int getCount()
    {
        Object obj = Integer.valueOf(0);
        ArrayList arraylist = channels;
        if(arraylist != null) {
        	obj = Integer.valueOf(arraylist.size());
        	return ((Integer)obj).intValue();
        } else {
        	return ((Integer)obj).intValue();
        } 
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so the handlers find their row
     * through the position tag instead.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.uc_listview_chargechannel, null);
            ChannelViewHolder channelviewholder = new ChannelViewHolder((byte) 0);
            // The label and the button share the id channelChargeListBtn, so they are the same
            // widget and setText below labels the button.
            channelviewholder.label = (TextView)view.findViewById(R.id.channelChargeListBtn);
            view.setTag(channelviewholder);
        }
        ((ChannelViewHolder)view.getTag()).label.setText(((ChargeCardWay)channels.get(i)).getName());
        Button button = (Button)view.findViewById(R.id.channelChargeListBtn);
        if (button != null)
        {
            // The Integer position stored under chargeChannelClickArea is what
            // ChannelSelectClickListener parses back.
            button.setTag(R.id.chargeChannelClickArea, Integer.valueOf(i));
            int j = ((ChargeCardWay)channels.get(i)).getId();
            // A fresh listener is attached on every bind, so a recycled row drops the handler from
            // its previous position.
            if (j == 1021)
            {
                button.setOnClickListener(new ChargeStepThreeClickListener(this));
            } else
            if (j == 1022)
            {
                button.setOnClickListener(new ChargeStepFourClickListener(this));
            } else
            if (j == 201)
            {
                button.setOnClickListener(new ChargeStepFiveClickListener(this));
            } else
            {
                button.setOnClickListener(new ChannelSelectClickListener(this));
            }
        }
        return view;
    }
}
