/*
 * Contract for a popup that can be shown, dismissed and queried for visibility.
 */
package basic.common.widget.normal;

public interface IPopupWindowAction {
    public void show();
    public void dismiss();
    public boolean isShowing();
}
