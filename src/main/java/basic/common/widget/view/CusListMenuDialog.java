/*
 * Shows a list of text menu entries in a dialog, taken from a string array or a string-array
 * resource, with optional subheadings, per-row colour codes, a greyed hint row and a table that
 * maps a row to the position reported on tap. Constructors only store these arrays; onCreate
 * inflates the layout, binds the inner adapter to the list and wires the row and cancel handlers.
 * The adapter reads the arrays from the dialog's fields each time a row is drawn. A caller places
 * the window with showBottomDialog or showTopDialog, and a row tap reports to the registered
 * listener and then dismisses.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import basic.common.util.StrUtil;

import com.kx.android.farm.R;

public class CusListMenuDialog extends Dialog implements View.OnClickListener {
    private BaseAdapter popAdapter;

    protected String[] mTitles;
    protected String[] mSubheads;
    /**
     * Per-row colour code indexed by row position: -1 and -2 select two highlight colours and any
     * other value the default grey, so when set it must be at least as long as mTitles.
     */
    protected int[] mType;
    protected Context context;
    public onDialogItemClickListener dialogItemClickListener;
    /**
     * Maps a row index to the position passed to the listener; rows beyond its length report their
     * own index.
     */
    protected int[] positionArr;
    private NoScrollListView listView;
    /**
     * When true, row 0 is drawn as a hint (smaller grey text on a plain background), but a tap on
     * it still reaches the listener as position 0 and dismisses.
     */
    private boolean hasHint;

    public CusListMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CusListMenuDialog(Context context, int titleArray, Object object) {
        this(context, R.style.DialogMenu_STYLE);

        // The cast throws ClassCastException when the context is not an Activity, so this dialog
        // can only be built from an Activity.
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        mTitles = context.getResources().getStringArray(titleArray);
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, int titleArray, int beanArray) {
        this(context, R.style.DialogMenu_STYLE);

        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        Resources res = context.getResources();
        mTitles = res.getStringArray(titleArray);
        // A resource id of zero or less leaves mType null, so every row falls back to the default
        // grey title colour.
        if (beanArray > 0)
            mType = res.getIntArray(beanArray);
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;

        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles, String[] subheads) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;

        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        mSubheads = subheads;
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles, int[] types) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        mType = types;
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles, int[] types, boolean hasHint) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        mType = types;
        this.hasHint = hasHint;
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles, int[] types, int[] positionArr, boolean hasHint) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;

        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        mType = types;
        this.positionArr = positionArr;
        this.hasHint = hasHint;
        setOwnerActivity(activity);
    }

    public CusListMenuDialog(Context context, String[] titles, boolean hasHint) {
        this(context, R.style.DialogMenu_STYLE);
        Activity activity = (Activity) context;

        setOwnerActivity(activity);
        this.context = context;
        mTitles = titles;
        this.hasHint = hasHint;
        setOwnerActivity(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in getContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getContentView();
        setListenter();

    }

    private void getContentView() {
        setContentView(R.layout.cus_list_menu_dialog);

        initView();
    }

    /**
     * Runs from onCreate, so listView and the adapter exist only after the dialog's first show.
     */
    private void initView() {
        popAdapter = new CusDialogAdapter();

        listView = (NoScrollListView) findViewById(R.id.dialog_listview);

        Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        listView.setAdapter(popAdapter);
        popAdapter.notifyDataSetChanged();
    }

    public void showBottomDialog() {
        Window win = getWindow();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width comes from the full display metrics, yet the later setLayout call replaces it with
        // MATCH_PARENT width and WRAP_CONTENT height.
        int dialogWidth = metrics.widthPixels;
        int dialogHeight = metrics.heightPixels;
        win.setWindowAnimations(R.style.share_menu_animstyle);
        WindowManager.LayoutParams params = win.getAttributes();

        params.x = -1;
        params.y = -1;
        params.width = dialogWidth;
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first show triggers onCreate, which builds the list before it appears.
        show();

    }


    /**
     * With TOP gravity params.y is an offset from the top edge, so y = 120 places the dialog's top
     * at 122 pixels.
     */
    public void showTopDialog(int y) {
        Window win = getWindow();

        win.setWindowAnimations(R.style.share_menu_animstyle);
        WindowManager.LayoutParams params = win.getAttributes();

        params.x = 0;
        params.y = y + 2;

        win.setAttributes(params);
        win.setGravity(Gravity.TOP);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();

    }

    /**
     * Depends on listView, which initView sets during onCreate; calling this earlier would hit a
     * null list.
     */
    public void setListenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (null != dialogItemClickListener) {
                    // Example: with positionArr = {3, 5}, tapping row 1 reports 5, while tapping
                    // row 2 is out of range and reports 2.
                    if (null != positionArr
                            && position >= 0
                            && position < positionArr.length) {
                        dialogItemClickListener.onDialogClick(popAdapter,
                                positionArr[position]);
                    } else {
                        dialogItemClickListener.onDialogClick(popAdapter,
                                position);
                    }
                }
                // Dismisses after every row tap, whether or not a listener is registered.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancle) {
            dismiss();
        }
    }

    public class CusDialogAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // A recycled row reuses the child views cached in its ViewHolder tag instead of
            // looking them up again.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.cus_list_menu_dialog_item_subhead, null);
                vh.title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tv_subhead = (TextView) convertView.findViewById(R.id.tv_subhead);
                vh.root = convertView.findViewById(R.id.root);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.title.setText(mTitles[position]);
            // Resets the background on every bind because the hint row swaps it, and a recycled
            // hint view would otherwise keep that background.
            vh.root.setBackgroundResource(R.drawable.list_selector_white);

            // A null or empty subhead array hides every subheading; otherwise it is indexed by
            // position and must be as long as mTitles.
            if (mSubheads != null && mSubheads.length > 0) {
                if (StrUtil.isNotEmpty(mSubheads[position])) {
                    vh.tv_subhead.setText(mSubheads[position]);
                    vh.tv_subhead.setVisibility(View.VISIBLE);
                } else {
                    vh.tv_subhead.setVisibility(View.GONE);
                }
            } else {
                vh.tv_subhead.setVisibility(View.GONE);
            }

            if (mType != null) {
                if (mType[position] == -1) {
                    vh.title.setTextColor(context.getResources().getColor(R.color.public_bg_color_ef7566));
                } else if (mType[position] == -2) {
                    vh.title.setTextColor(context.getResources().getColor(R.color.public_txt_color_09c6d2));
                } else {
                    vh.title.setTextColor(context.getResources().getColor(R.color.gray3));
                }
            } else {
                vh.title.setTextColor(context.getResources().getColor(R.color.gray3));
            }

            // 提示
            if (hasHint && position == 0) {
                vh.title.setTextSize(13F);
                vh.title.setTextColor(context.getResources().getColor(R.color.public_txt_color_999999));
                vh.root.setBackgroundResource(R.color.public_select_normal);
            }

            return convertView;
        }

        @Override
        public String getItem(int position) {
            // With no titles the adapter reports zero rows and getItem yields an empty string.
            if (mTitles == null) return "";
            return mTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (mTitles == null) return 0;
            return mTitles.length;
        }

    }

    public class ViewHolder {
        TextView title;
        View root;
        TextView tv_subhead;
    }

    /**
     * Replaces any earlier listener; passing null makes row taps only dismiss.
     */
    public void setPositionClickListener(onDialogItemClickListener sexClickListener) {
        this.dialogItemClickListener = sexClickListener;
    }

    public interface onDialogItemClickListener {
        /**
         * position is the mapped value from positionArr when one covers the tapped row, otherwise
         * the row index.
         */
        void onDialogClick(BaseAdapter adapter, int position);
    }
}
