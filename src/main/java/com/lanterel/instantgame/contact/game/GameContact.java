/*
 * Declares the game screen's contract: presenter calls request fun, list, new-game and recommend
 * data, and the view receives each result in a BaseBean, paged as GamePageInfo or listed as
 * RecommendGame.
 */
package com.lanterel.instantgame.contact.game;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.game.GamePageInfo;
import com.lanterel.instantgame.model.game.RecommendGame;

import java.util.List;

public interface GameContact {
    interface View extends BaseView {
        void getMoreFunResult(BaseBean<GamePageInfo> result);

        void getGameListResult(BaseBean<GamePageInfo> result);

        void getNewGameResult(BaseBean<List<RecommendGame>> result);

        /**
         * Takes no arguments, so the view cannot tell which of the four requests failed or why.
         */
        void onError();

        void getRecommendResult(BaseBean<List<RecommendGame>> baseBean);
    }

    interface Presenter extends BasePresenter {
        void getMoreFun(int num);

        void getGameList(int num);

        void getNewGame();

        void getRecommend();
    }
}
