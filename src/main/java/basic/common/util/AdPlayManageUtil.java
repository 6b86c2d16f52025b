/*
 * Decides whether an ad may be shown now, using start and last-ad timestamps kept in UserModel and
 * delays from Config measured in seconds.
 */
package basic.common.util;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.model.manager.UserModel;

public class AdPlayManageUtil {


  public static long getCurTimeLong() {
    return System.currentTimeMillis();
  }

  /**
   * Returns whole seconds elapsed since the given millisecond time; for example, 2500 ms ago gives
   * 2.
   */
  public static int getTimeLongInterval(long loginTimeLong) {
    int timeInterval = (int) ((System.currentTimeMillis() - loginTimeLong) / 1000);
    return timeInterval;
  }

  public static boolean isEnabledPlayAd() {

    // The very first call only records the start time and allows an ad, without setting the
    // last-ad time.
    if (UserModel.getStartTime() == 0) {
      UserModel.setStartTime(getCurTimeLong());
      return true;
    }

    // 首次展示前需等待新手延迟，之后按间隔展示
    if (UserModel.getLastAdTime() == 0) {
      if (getTimeLongInterval(UserModel.getStartTime()) < Config.ADDELAYNEW) {
        return false;
      }
      UserModel.setLastAdTime(getCurTimeLong());
      return true;
    } else {
      if (getTimeLongInterval(UserModel.getLastAdTime()) < Config.ADINTERVALNEW) {
        return false;
      }
      UserModel.setLastAdTime(getCurTimeLong());
      return true;
    }
  }
}
