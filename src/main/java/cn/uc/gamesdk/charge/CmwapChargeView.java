/*
 * Builds the WAP billing form: a spinner of display amounts from cmwap_showvalue and a charge
 * button wired to CmwapPayListener. The amount actually charged for a position comes from the
 * parallel cmwap_selectvalue array, both in getSelectedAmount and in the listener.
 */
package cn.uc.gamesdk.charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.uc.gamesdk.R;

import unnamed.ChargeListener;
import unnamed.ChargeOrder;
import unnamed.PageInfo;

/**
 * 中国移动(WAP话单)支付视图实现类
 * 
 * 
 */
public final class CmwapChargeView extends BaseChargeView {

    /**
     * 中国移动(WAP话单)支付视图
     * @param context 上下文环境
     */
    public CmwapChargeView(final Context context, PageInfo pageInfo, ChargeListener paymentInfo) {
        super(context, pageInfo, paymentInfo);

        LayoutInflater.from(context).inflate(R.layout.uc_charge_cmwapitem,
                this, true);

        final Spinner detailSpinner = (Spinner) findViewById(R.id.detailSpinner);
        // Only display labels come from this array; the value array is looked up separately by
        // position.
        ArrayAdapter<CharSequence> arrayAdapter =
        		ArrayAdapter.createFromResource(this.context,
                R.array.cmwap_showvalue,
                android.R.layout.simple_spinner_item);
        // 下拉列表样式
        arrayAdapter.setDropDownViewResource(R.layout.uc_spinner_dropdown_item);
        detailSpinner.setAdapter(arrayAdapter);
        // One ChargeOrder is created here and then shared by every click on this view's button.
        detailSpinner.setPrompt("请选择");

        // One ChargeOrder is shared by every click on this view's button.
        final ChargeOrder orderInfo = new ChargeOrder();
        Button btn = (Button) findViewById(R.id.buttonCharge);
        btn.setOnClickListener(new CmwapPayListener(this, detailSpinner, orderInfo));
    }

    float getSelectedAmount() {
        Spinner detailSpinner = (Spinner) findViewById(R.id.detailSpinner);
        // The display and value arrays must line up by position; position 2 parses the third entry
        // of cmwap_selectvalue as a float.
        return Float.parseFloat(getResources().getStringArray(R.array.cmwap_selectvalue)[detailSpinner.getSelectedItemPosition()]);
    }
}
