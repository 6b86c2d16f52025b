/*
 * Declares the settings contract for logging out and toggling the hidden-GPS flag, each keyed by a
 * token, with results returned as untyped BaseBean wrappers.
 */
package com.lanterel.instantgame.contact.set;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

public interface SetContact {
    interface View extends BaseView {
        void logoutResult(BaseBean wrapper);

        void setHiddenGpsResult(int status, BaseBean wrapper);

        void onError();
    }

    interface Presenter extends BasePresenter {
        void logout(String token);

        void setHiddenGps(int isHidden, String token);

    }
}
