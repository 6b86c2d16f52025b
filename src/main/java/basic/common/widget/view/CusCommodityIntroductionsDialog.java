/*
 * Shows the exchange-introduction layout in the same bottom-sheet dialog, inheriting
 * showBottomDialog and the closing tv_ok button from its parent.
 */
package basic.common.widget.view;

import android.content.Context;

import com.kx.android.farm.R;

/**
 * 代币兑换说明: a bottom sheet like {@link CusCommodityExchangeDialog}, with its own text.
 */
public class CusCommodityIntroductionsDialog extends CusCommodityExchangeDialog {

    public CusCommodityIntroductionsDialog(Context context) {
        super(context, R.layout.cus_commodity_introductions_dialog);
    }
}
