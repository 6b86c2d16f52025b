/*
 * Declares the login contract: the presenter fetches a token, calls getOneS with a uid and string,
 * and initialises missions by token, and the view gets each result back.
 */
package com.lanterel.instantgame.contact.user;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

public interface LoginContact {
    interface View extends BaseView {
        void getTokenResult(String token);

        void getOneSResult(String onS);

        void initMissionResult(BaseBean<Integer> wrapper);
    }

    interface Presenter extends BasePresenter {
        void getToken();

        void getOneS(long uid, String s);

        void initMission(String token);
    }
}
