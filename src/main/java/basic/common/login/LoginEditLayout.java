/*
 * A compound input row that inflates its own layout: a left icon, a central EditText, a clear icon
 * and a right text button. A text watcher shows the clear icon only while the field has text and
 * isDefaultRightImg is true, and tapping the icon empties the field. setRightImg switches the row
 * to right-button mode, which hides the clear icon. Callers such as the login screen reach the
 * EditText through getEditText to set errors, focus and key listeners.
 */
package basic.common.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.util.StrUtil;

import com.kx.android.farm.R;

public class LoginEditLayout extends LinearLayout {
    public static final String TAG = LoginEditLayout.class.getSimpleName();
    /**
     * Stored before init runs, because init uses it to get the LayoutInflater.
     */
    private Context context;
    private ImageView iv_left_icon,iv_del_icon;
    private TextView iv_right_button;
    private EditText et_center;
    /**
     * When false, the clear icon never appears while typing; setRightImg changes this flag.
     */
    public boolean isDefaultRightImg=true;

    public LoginEditLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoginEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        isInEditMode();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children directly to this layout, so the
        // findViewById calls below find them.
        mInflater.inflate( R.layout.cus_login_edit_layout, this);

        iv_left_icon =  (ImageView) findViewById(R.id.iv_left_icon);
        iv_del_icon =  (ImageView) findViewById(R.id.iv_del_icon);
        et_center =  (EditText) findViewById(R.id.et_center);
        iv_right_button =  (TextView) findViewById(R.id.iv_right_button);

        et_center.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check reads the field itself, not the charSequence argument. For example,
                // after typing "1" with the flag true the icon shows, and after deleting it the
                // icon hides again.
                if(isDefaultRightImg&&StrUtil.isNotEmpty(et_center.getText().toString())){
                    iv_del_icon.setVisibility(View.VISIBLE);
                }else{
                    iv_del_icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        iv_del_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty field, and that hides the
                // clear icon again.
                et_center.setText("");
            }
        });

    }

    public void setIcon(int res){
        iv_left_icon.setImageResource(res);
    }

    public void setEditTextHint(String text){
        et_center.setHint(text);
    }

    public String getEditTextString(){
        return et_center.getText().toString();
    }


    public void setRightText(String text){
        iv_right_button.setText(text);
    }
    public void setRightImg(int res){
        // The one-argument form always passes false, so setting a right image turns off the clear
        // icon.
        setRightImg(res,false);
    }
    public void setRightImg(int res,boolean isDefaultRightImg){


        this.isDefaultRightImg=isDefaultRightImg;

        // Only the false case changes visibility: the right button is shown and the clear icon
        // hidden. Passing true updates the flag and background but leaves the current visibility
        // as it is.
        if(!isDefaultRightImg){
            iv_right_button.setVisibility(VISIBLE);
            iv_del_icon.setVisibility(GONE);
        }

        iv_right_button.setBackgroundResource(res);
    }

    public TextView getRightText(){
        return  iv_right_button;
    }

    public EditText getEditText(){
        return  et_center;
    }


    public void setPasswordStyle(){
        // The input type marks the field as a password for the keyboard, and the transformation
        // method masks the characters on screen.
        et_center.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_center.setTransformationMethod(
                new PasswordTransformationMethod());
    }

}
