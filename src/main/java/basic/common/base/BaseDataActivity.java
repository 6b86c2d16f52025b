/*
 * Sends page-start on resume and page-end on pause, both under the same page name. Both calls are
 * skipped when hasFragment() is true.
 */
package basic.common.base;

import androidx.appcompat.app.AppCompatActivity;

import com.tendcloud.tenddata.TCAgent;

/**
 * Base of the screens that set their own content view. It reports the page to statistics under
 * getCustomTitle() (the class name when null); a screen that hosts fragments leaves that to them.
 */
public abstract class BaseDataActivity extends AppCompatActivity {

    protected abstract String getCustomTitle();

    protected abstract boolean hasFragment();

    /**
     * The name is recomputed on every call, so getCustomTitle() must return the same value at
     * resume and at pause for the start and end records to match.
     */
    private String pageName() {
        String title = getCustomTitle();
        return title != null ? title : getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasFragment()) {
            TCAgent.onPageStart(this, pageName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasFragment()) {
            TCAgent.onPageEnd(this, pageName());
        }
    }
}
