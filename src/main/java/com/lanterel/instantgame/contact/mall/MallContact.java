/*
 * Declares the mall contract: the presenter fetches goods by a type string and exchanges points
 * for a Commodity, and the view receives the goods list or the exchange outcome.
 */
package com.lanterel.instantgame.contact.mall;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

import com.lanterel.instantgame.model.mall.Commodity;

import java.util.List;

public interface MallContact {
    interface View extends BaseView {
        void getGoodsListResult(BaseBean<List<Commodity>> wrapper);

        void pointExchangeGoodsResult(String enough, Commodity commodity);

        void onError();
    }

    interface Presenter extends BasePresenter {

        void getGoodsList(String type);

        void pointExchangeGoods(Commodity bean, long uid, String token, String desc);

    }
}
