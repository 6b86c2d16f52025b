/*
 * Declares the contract for a user's played-game history: the presenter asks with a uid and token,
 * and the view gets a RecommendGame list or a bare onError.
 */
package com.lanterel.instantgame.contact.person;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.game.RecommendGame;

import java.util.List;

public interface PersonContact {
    interface View extends BaseView {
        void playedGameHistoryListResult(BaseBean<List<RecommendGame>> wrapper);

        void onError();
    }

    interface Presenter extends BasePresenter {
        void playedGameHistoryList(long uid, String token);
    }
}
