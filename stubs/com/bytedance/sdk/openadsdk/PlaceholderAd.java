// Stand-in for the ByteDance ad SDK (not served): draws the plain placeholder that every stand-in ad shows.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class PlaceholderAd {
    static final int AD_COLOR = 0xFF3F51B5;

    /** A coloured box with white text. */
    static TextView box(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(AD_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** A small white-on-black button placed in a corner of the given frame. */
    static TextView cornerButton(FrameLayout frame, String text, int gravity) {
        TextView button = box(frame.getContext(), text);
        button.setBackgroundColor(0xCC000000);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** A full-screen "video" with a close button; closing it in any way dismisses the dialog. */
    static Dialog fullScreen(Activity activity, String text) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(box(activity, text));
        cornerButton(frame, "关闭", Gravity.TOP | Gravity.END).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(frame);
        return dialog;
    }
}
