/*
 * A static screen: either constructor inflates the about layout and attaches it as a child of this
 * RelativeLayout.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class AboutUsView extends RelativeLayout
{
    public AboutUsView(Context context)
    {
        super(context);
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        layoutinflater.inflate(R.layout.uc_usermgr_aboutus, this, true);
    }

    public AboutUsView(Context context, AttributeSet attributeset)
    {
        // The attribute set is dropped, so XML attributes on this view never reach the superclass.
        this(context);
    }
}
