/*
 * A broadcast receiver that joins the parts of an incoming SMS and passes the text to a listener
 * given at construction.
 */
package basic.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;

public class SMSReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVE_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private OnReceiveListener onReceiveListener;
    private Context context;
    public interface OnReceiveListener {
        public void onRceiveSMS(String message);
    }

    public SMSReceiver(Context context, OnReceiveListener onReceiveListener ) {
        this.context = context;
        this.onReceiveListener = onReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the SMS-received action is handled. Each PDU in the pdus extra becomes one
        // SmsMessage, and their display bodies are appended in order, so a message split into
        // three parts reaches the listener as one string. Nothing is delivered when the joined
        // body is empty or no listener was given.
        if(SMS_RECEIVE_ACTION.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                Object[] pdus = (Object[]) bundle.get("pdus");    //这里  pdus = android内建的 pdu协议。
                SmsMessage[] SM = new SmsMessage[pdus.length];
                for (int i=0; i<pdus.length; i++)
                {
                    SM[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);  // frompdu() 将协议pdu格式化
                }
                StringBuffer content = new StringBuffer();    //记录短信内容 。
                for (SmsMessage cursmg : SM)
                {
                    content.append(cursmg.getDisplayMessageBody());
                }
                LoggerUtil.d("sms", "get code sms, length = "+content.length());
                if(StrUtil.isNotEmpty(content.toString()) && onReceiveListener != null) {
                    onReceiveListener.onRceiveSMS(content.toString());
                }
            }

        }
    }

}
