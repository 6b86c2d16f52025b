/*
 * Inflates the address book icon layout into this RelativeLayout and holds its red point view;
 * each constructor runs init, which sets the red point's style to 0 and then calls updateStatus.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.kx.android.farm.R;

public class TopbarAddressBookIcon extends RelativeLayout {
    private Context context;

    private CusRedPointView redPointView;

    public TopbarAddressBookIcon(Context context) {
        super(context);
        init(context);
    }

    public TopbarAddressBookIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopbarAddressBookIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_topbar_address_book_icon, this);
        // The layout must contain a CusRedPointView with id red_point, as the cast requires.
        redPointView = (CusRedPointView) findViewById(R.id.red_point);
        redPointView.setStyle(0);
        updateStatus();
    }

    public void updateStatus() {
    }


}
