/*
 * Holds a row's label view so that ChargeChannelAdapter can reuse an inflated row without calling
 * findViewById again.
 */
package cn.uc.gamesdk.charge;

import android.widget.TextView;

final class ChannelViewHolder
{
    public TextView label;

    private ChannelViewHolder()
    {
        super();
    }

    /**
     * The byte argument is unused; it lets package code create a holder while the no-argument
     * constructor stays private.
     */
    ChannelViewHolder(byte b)
    {
        this();
    }
}
