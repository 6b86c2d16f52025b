/*
 * A generic single-field edit screen, configured entirely by Intent extras. It reads the title,
 * hint, description, default text, length limits and a bit-flag mode, then shows either a plain
 * EditText or an email AutoCompleteTextView. As the text changes it keeps the character counter
 * and the clear button in step. The right top-bar button validates the input and either returns it
 * as KEY_RETURN_VALUE with RESULT_OK or hands it to listener. setUpView reads the extras before
 * building views because setView depends on every b* field, and onResume then focuses whichever
 * field is visible.
 */
package basic.common.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.util.PixelUtil;
import basic.common.util.StrUtil;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends AbsBaseFragmentActivity {
    public static String KEY_HINT = "hint";
    public static String KEY_DESC = "desc";

    /**
     * Intent extra keys for callers. A missing or 0 count_limit becomes 100. A missing
     * count_limit_min becomes -1, so the minimum-length check can never fail.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_RIGHT_TEXT = "right_text";
    public static final String KEY_DEFAULT_VALUE = "default_value";
    public static final String KEY_COUNT_LIMIT = "count_limit";
    public static final String KEY_COUNT_LIMIT_MIN = "count_limit_min";
    public static final String KEY_MODE = "mode";
    public static final String KEY_RETURN_VALUE = "return_value";
    public static final String KEY_RETURN_ACTIVITY_NAME = "return_activity_name";
    public static final String KEY_GROUP_ID_ARRAY = "office_id_array";
    public static final String KEY_GROUP_NAME_ARRAY = "office_name_array";
    public static final String KEY_IS_COMMIT = "is_commit";

    public static final String SHOW_TYPE = "showtype";

    /**
     * Modes are bit flags combined with |, for example MODE_SINGLE_LINE | MODE_SHOW_COUNT = 33.
     * Most checks test bits with &, but setView compares bMode with == to show tv_dynamic_count,
     * so a mode of 33 leaves that counter hidden.
     */
    public static final int MODE_SINGLE_LINE = 1;
    public static final int MODE_MULTIPLE_LINE = 2;
    public static final int MODE_SHOW_HINT = 16;
    public static final int MODE_SHOW_COUNT = 32;
    public static final int MODE_DIS_EDITABLE = 64;
    public static final int MODE_MORE_LINE = 128;
    public static final int MODE_ALLOW_EMPTY = 256;
    public static final int MODE_PHONE = 512;
    public static final int MODE_MOBILEPHONE = 1024;
    public static final int MODE_EMAIL = 2048;

    public static final int MAX_SINGLE_COUNT = 10; // 单行最大字数
    public static final int MAX_MULTI_COUNT = 47; // 多行最大字数
    /**
     * Used as bCountLimit when the caller passes no limit or 0.
     */
    public static final int MAX_DEFAULT_COUNT = 100; // 默认最大字数

    private Topbar topBar;
    private LinearLayout llCount;
    private TextView hasNum;
    private TextView tv_dynamic_count;
    private TextView tvCount;
    private TextView tvCountOut;
    private ImageButton ibClear;
    protected EditText etContent;
    private TextView tvDesc;

    /**
     * Replaced by the KEY_RIGHT_TEXT extra when that extra is non-empty.
     */
    protected String rightText = "保存";
    //OnEditFinishListener 内部定义的一个接口
    OnEditFinishListener listener;
    /**
     * Trimmed text from the visible field, captured by getAndCheckData just before validation.
     */
    protected String content;

    private String bHint;
    private String bDesc;
    /**
     * Mode bits from KEY_MODE, default 0; with no line bits set, setView gives etContent a 4-line
     * layout.
     */
    private int bMode;
    private String bDefaultValue;
    /**
     * Maximum characters; longer text is cut back to this length in updateEditTextContent.
     */
    private int bCountLimit;
    private int bCountLimitMin;
    private String bReturnActivityName;
    private String bTitle;
    /**
     * Read from SHOW_TYPE. TYPE_REMARK makes the right button skip validation, and the value 18
     * makes updateEditTextContent strip '\r' characters.
     */
    private int type = 0;
    public static final int TYPE_REMARK = 1;
    private AutoCompleteTextView actvContent;
    private ArrayAdapter<String> mailArrayAdapter;
    /**
     * Domain suffixes offered as completions in email mode; attemptToShowDropdown appends them to
     * the text typed before '@'.
     */
    private String mailStrArr[] = {"@staff.corp.example", "@qq.com", "@vip.sina.com", "@sina.com",
            "@126.com", "@163.com", "@hotmail.com", "@gmail.com", "@sohu.com"};

    @Override
    protected int getInflateLayout() {
        return R.layout.edit_act;
    }

    @Override
    protected void setUpView(View view) {
        // The order matters: views are looked up after the extras are read, and setView needs
        // both.
        initBundleAndData();
        initView();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setView leaves only one of the two fields visible, so the keyboard is requested for that
        // one.
        if (etContent.getVisibility() == View.VISIBLE) {
            showSoftInput(etContent);
        } else if (actvContent.getVisibility() == View.VISIBLE) {
            showSoftInput(actvContent);
        }
    }

    private void showSoftInput(final EditText edittext) {//修改界面布局不会自动获得焦点弹出来键盘得处理
        // Non-editable mode only enlarges the field to 5 lines; it takes no focus and shows no
        // keyboard.
        if ((bMode & MODE_DIS_EDITABLE) != 0) {
            edittext.setMinLines(5);
            return;
        }
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        edittext.setMinLines(5);
        // Requests the keyboard 500 ms later on the Timer's own thread, after focus has been
        // requested above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edittext, 0);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBundleAndData() {
        bDefaultValue = getIntent().getStringExtra(KEY_DEFAULT_VALUE);
        bHint = getIntent().getStringExtra(KEY_HINT);
        bDesc = getIntent().getStringExtra(KEY_DESC);
        bTitle = getIntent().getStringExtra(KEY_TITLE);
        type = getIntent().getIntExtra(EditActivity.SHOW_TYPE, 0);

        if (StrUtil.isNotEmpty(getIntent().getStringExtra(KEY_RIGHT_TEXT))) {
            rightText = getIntent().getStringExtra(KEY_RIGHT_TEXT);
        }
        // Default -1: content.length() is never below -1, so no minimum applies.
        bCountLimitMin = getIntent().getIntExtra(KEY_COUNT_LIMIT_MIN, -1);
        if (bCountLimit == 0)
            bCountLimit = Integer.MAX_VALUE;

        bMode = getIntent().getIntExtra(KEY_MODE, 0);

        // A limit of 0 (or a missing extra) falls back to MAX_DEFAULT_COUNT, giving 100.
        bCountLimit = getIntent().getIntExtra(KEY_COUNT_LIMIT, 0);

        if (bCountLimit == 0)
            bCountLimit = MAX_DEFAULT_COUNT;
    }

    private void initView() {
        topBar = (Topbar) findViewById(R.id.topbar);

        etContent = (EditText) findViewById(R.id.group_editview);
        llCount = (LinearLayout) findViewById(R.id.group_editview_count_ll);
        tvCount = (TextView) findViewById(R.id.group_editview_count_tv);
        tvCountOut = (TextView) findViewById(R.id.group_editview_count_out_tv);
        ibClear = (ImageButton) findViewById(R.id.group_editview_clear_ib);
        actvContent = (AutoCompleteTextView) findViewById(R.id.group_actv);
        tv_dynamic_count = (TextView) findViewById(R.id.tv_dynamic_count);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    private void setView() {
        topBar.showConfig(bTitle, true, false, true);
        topBar.showButtonText("", "", rightText);
        // Button 1 hides the keyboard and finishes without setResult, so the caller receives
        // RESULT_CANCELED. Button 3 is the save action.
        topBar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                finish();//结束当前Activity
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {
                // Remark mode returns the trimmed etContent text directly, skipping every check in
                // getAndCheckData and bypassing the listener.
                if (type == TYPE_REMARK) {
                    setResultOk(etContent.getText().toString().trim());
                } else {
                    getAndCheckData();
                }
            }
        });
        if (bMode == MODE_SINGLE_LINE || bMode == MODE_MULTIPLE_LINE) {
            tv_dynamic_count.setVisibility(View.VISIBLE);
        }
        // The initial counter uses the default value's length, for example "12/100字" for a
        // 12-character default with no limit given.
        tv_dynamic_count.setText((StrUtil.isEmpty(bDefaultValue) ? 0 : bDefaultValue.length()) + "/" + bCountLimit + "字");
        // Email mode swaps in the AutoCompleteTextView with all suffixes; a threshold of 1 lets
        // suggestions appear after one character.
        if ((bMode & MODE_EMAIL) != 0) {
            actvContent.setVisibility(View.VISIBLE);
            etContent.setVisibility(View.GONE);
            mailArrayAdapter = new ArrayAdapter<String>(context,
                    R.layout.login_item_textview, R.id.tv_mail, mailStrArr);
            actvContent.setAdapter(mailArrayAdapter);
            actvContent.setThreshold(1);
            actvContent.setFocusable(true);
        } else {
            actvContent.setVisibility(View.GONE);
            etContent.setVisibility(View.VISIBLE);
            etContent.setFocusable(true);
        }
        // When the field gains focus, the cursor moves to the end and the clear button appears if
        // there is text and a single- or multi-line bit is set; when focus is lost the button is
        // hidden.
        actvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int length = actvContent.getText().toString().length();
                    actvContent.setSelection(length);
                    if (length > 0 && ((bMode & EditActivity.MODE_SINGLE_LINE) != 0 || (bMode & EditActivity.MODE_MULTIPLE_LINE) != 0)) {
                        ibClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ibClear.setVisibility(View.GONE);
                }
            }

        });
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int length = etContent.getText().toString().length();
                    etContent.setSelection(length);
                    if (length > 0 && ((bMode & EditActivity.MODE_SINGLE_LINE) != 0 || (bMode & EditActivity.MODE_MULTIPLE_LINE) != 0)) {
                        ibClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ibClear.setVisibility(View.GONE);
                }
            }

        });

        // Clears both fields. The resulting setText("") calls reach updateEditTextContent, which
        // returns early on empty text, so the INVISIBLE state set here stays.
        ibClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etContent.setText("");
                actvContent.setText("");
                ibClear.setVisibility(View.INVISIBLE);
                tvCount.setText(getCountText(0));
                tvCountOut.setVisibility(View.GONE);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateEditTextContent may call setText with truncated text, which re-enters this
                // watcher. The displayed count is clamped as well, so with a limit of 100 a
                // 120-character paste shows "100/100字".
                String str = s.toString();
                updateEditTextContent(str, etContent);
                int len = s.length();
                if (len > bCountLimit) {
                    len = bCountLimit;
                }
                tv_dynamic_count.setText(len + "/" + bCountLimit + "字");
            }
        });
        actvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are rebuilt as characters arrive, before afterTextChanged applies
                // the length limit.
                attemptToShowDropdown(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                updateEditTextContent(str, actvContent);
            }
        });

        // The count row appears only with MODE_SHOW_COUNT; tvCountOut starts hidden until the
        // limit is exceeded.
        if ((bMode & MODE_SHOW_COUNT) != 0) {
            llCount.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
            tvCountOut.setVisibility(View.GONE);
        } else {
            llCount.setVisibility(View.GONE);
        }
        if (bDefaultValue != null) {
            if (bDefaultValue.length() > 0) {
                if ((bMode & MODE_SINGLE_LINE) != 0
                        || (bMode & MODE_MULTIPLE_LINE) != 0)
                    ibClear.setVisibility(View.VISIBLE);
            }
        }

        // Setting the default fires the text watchers, so a default longer than bCountLimit is
        // truncated immediately.
        if (StrUtil.isNotEmpty(bDefaultValue)) {
            etContent.setText(bDefaultValue);
            actvContent.setText(bDefaultValue);
        }
        if (StrUtil.isNotEmpty(bHint)) {
            etContent.setHint(bHint);
            actvContent.setHint(bHint);
        }
        if (StrUtil.isNotEmpty(bDesc)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(bDesc);
        }
        // Layout precedence: single line (45dp, weight 1000) wins, then MODE_MORE_LINE (8 lines),
        // then MODE_MULTIPLE_LINE (at least 45dp, grows with content), and otherwise 4
        // top-left-aligned lines.
        if ((bMode & MODE_SINGLE_LINE) != 0) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    PixelUtil.dp2px(context, 45), 1000);
            etContent.setLayoutParams(params);
            etContent.setSingleLine(true);
            etContent.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            if ((bMode & MODE_MORE_LINE) != 0) {
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                etContent.setLayoutParams(params);
                etContent.setLines(8);
                etContent.setGravity(Gravity.TOP | Gravity.LEFT);
                etContent.setScrollbarFadingEnabled(true);
            } else {
                if ((bMode & MODE_MULTIPLE_LINE) != 0) {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1000);
                    etContent.setLayoutParams(params);
                    etContent.setMinHeight(PixelUtil.dp2px(context, 45));
                } else {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    etContent.setLayoutParams(params);
                    etContent.setLines(4);
                    etContent.setGravity(Gravity.TOP | Gravity.LEFT);
                    etContent.setScrollbarFadingEnabled(true);
                }
            }
        }

        // Removes focusability after setup, which matches the early return in showSoftInput.
        if ((bMode & MODE_DIS_EDITABLE) != 0) {
            etContent.setFocusable(false);
            actvContent.setFocusable(false);
        }
        // Only MODE_MOBILEPHONE switches to the phone keypad; MODE_PHONE keeps the default input
        // type.
        if ((bMode & MODE_MOBILEPHONE) != 0) {
            etContent.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    /**
     * Does nothing for empty text or a null view. Exceptions are printed and swallowed, so a
     * failure here leaves the text unchanged.
     */
    private void updateEditTextContent(String str, EditText editext) {
        if (StrUtil.isEmpty(str) || editext == null) {
            return;
        }
        try {
            int len = str.length();
            if (type == 18) {
                // String.replace removes every occurrence of the character at once, not just the
                // one at index i.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '\r') {
                        str = str.replace("" + str.charAt(i), "");
                    }
                }
            }
            // Over the limit, the text keeps its first bCountLimit characters and the cursor goes
            // to the end; with a limit of 10, 13 typed characters become the first 10.
            if (isCountOut(len)) {
                editext.setText(str.substring(0, bCountLimit));
                editext.setSelection(bCountLimit);
                tvCountOut.setVisibility(View.VISIBLE);
            } else {
                tvCountOut.setVisibility(View.GONE);
            }
            if (len > 0) {
                ibClear.setVisibility(View.VISIBLE);
            } else {
                ibClear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attemptToShowDropdown(CharSequence s) {
        if (s != null && s.toString().endsWith("@")) {
            String[] tempArr = new String[mailStrArr.length];
            for (int i = 0; i < mailStrArr.length; i++) {
                tempArr[i] = s.toString().substring(0, s.length() - 1) + mailStrArr[i];
            }
            mailArrayAdapter = new ArrayAdapter<String>(context, R.layout.login_item_textview, R.id.tv_mail, tempArr);
            actvContent.setAdapter(mailArrayAdapter);
            actvContent.setThreshold(s.length() - 1);
            actvContent.setDropDownAnchor(R.id.group_editview_ll);
            actvContent.showDropDown();
        } else if (s.toString().contains("@")) {
            String temp = s.toString().substring(0, s.toString().indexOf("@"));
            ListAdapter adapter = actvContent.getAdapter();
            if (adapter != null) {
                if (adapter.getCount() > 0) {
                    if (!((String) actvContent.getAdapter().getItem(0)).startsWith(temp)) {
                        List<String> tempList = new ArrayList<String>();
                        for (int i = 0; i < mailStrArr.length; i++) {
                            String str = temp + mailStrArr[i];
                            if (str.startsWith(s.toString()) && !str.equals(s.toString())) {
                                tempList.add(str);
                            }
                        }
                        if (tempList.size() > 0) {
                            mailArrayAdapter = new ArrayAdapter<String>(context, R.layout.login_item_textview, R.id.tv_mail, tempList);
                            actvContent.setAdapter(mailArrayAdapter);
                            actvContent.setThreshold(temp.length());
                            actvContent.setDropDownAnchor(R.id.group_editview_ll);
                            actvContent.showDropDown();
                        }
                    } else {
                        actvContent.setDropDownAnchor(R.id.group_editview_ll);
                        actvContent.showDropDown();
                    }
                }
            }
        } else {
            // Without '@' there is nothing to complete, so any open dropdown is closed.
            actvContent.dismissDropDown();
        }

    }

    /**
     * Used by the clear button to reset the count row to "0/limit", without the 字 suffix used by
     * tv_dynamic_count.
     */
    String getCountText(int count) {
        return count + "/" + bCountLimit;
    }

    /**
     * Strictly greater, so text of exactly bCountLimit characters is accepted.
     */
    boolean isCountOut(int count) {
        return count > bCountLimit;
    }

    /**
     * Reads from whichever field email mode made visible. Checks run in order and the first
     * failure shows a toast and stops: empty (unless MODE_ALLOW_EMPTY), minimum length, mobile,
     * phone, then email. Passing every check delivers the content.
     */
    protected void getAndCheckData() {
        if ((bMode & MODE_EMAIL) != 0) {
            content = actvContent.getText().toString().trim();
        } else {
            content = etContent.getText().toString().trim();
        }

        if (StrUtil.isEmpty(content) && (bMode & MODE_ALLOW_EMPTY) == 0) {
            Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (content.length() < bCountLimitMin) {
            Toast.makeText(context, "字数太少(最少" + bCountLimitMin + "个字符)", Toast.LENGTH_SHORT).show();
        } else if (((bMode & MODE_MOBILEPHONE) != 0) && !isMobilephone(content)) {
            Toast.makeText(context, "请填写\"1(3/5/8)\" 开始的11位手机号码", Toast.LENGTH_SHORT).show();
        } else if (((bMode & MODE_PHONE) != 0) && !isMobilephone(content) && !isTelephone(content)) {
            Toast.makeText(context, "请填写\"1(3/5/8)\" 开始的11位手机号码\n或者固定电话", Toast.LENGTH_SHORT).show();
        } else if (((bMode & MODE_EMAIL) != 0) && !isEmail(content)) {
            Toast.makeText(context, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
        } else {
            if (listener != null) {
                listener.onEditFinish(context, content);
            } else {
                setResultOk(content);
            }
        }
    }

    private boolean isTelephone(String content) {
        if (content == null) {
            return false;
        }
        return true;
    }

    /**
     * Requires exactly 11 digits beginning with 1 and then 3, 5 or 8: "13812345678" passes, while
     * "12812345678" and "1381234567" fail.
     */
    private boolean isMobilephone(String mobile) {
        if (mobile == null) {
            return false;
        }
        return mobile.matches("^[1][358]\\d{9}$");
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Hides the keyboard using etContent's window token even in email mode, returns content under
     * KEY_RETURN_VALUE with RESULT_OK, and closes the screen.
     */
    public void setResultOk(String content) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_RETURN_VALUE, content);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Extends Serializable, so an implementation can be carried as a Serializable Intent extra.
     */
    public interface OnEditFinishListener extends Serializable {
        void onEditFinish(Context context, String content);
    }
}
