// Stand-in for AQuery2 (absent from the served android-query 0.25.9): the same chained view/image helper as com.androidquery.AQuery.
package com.androidquery.callback;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.AbstractAQuery;

public class AQuery2 extends AbstractAQuery<AQuery2> {

    public AQuery2(Activity act) {
        super(act);
    }

    public AQuery2(View root) {
        super(root);
    }

    public AQuery2(Context context) {
        super(context);
    }

    public AQuery2(Activity act, View root) {
        super(act, root);
    }
}
