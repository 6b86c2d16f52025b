/*
 * Declares four statistics reports, each sent by the presenter as a string-to-string map and
 * answered on the view with a plain String; the view has no error callback, so failures have no
 * path here.
 */
package com.lanterel.instantgame.contact.user;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;

import java.util.Map;

public interface StatisticsContact {
    interface View extends BaseView {

        void statisticsGetdataResult(String bytes);

        void statisticsLoginResult(String bytes);

        void statisticsStartsResult(String bytes);

        void statisticsThirdregResult(String bytes);
    }

    interface Presenter extends BasePresenter {

        void statisticsGetdata(Map<String, String> mrequestData);

        void statisticsLogin(Map<String, String> mrequestData);

        void statisticsStarts(Map<String, String> mrequestData);

        void statisticsThirdreg(Map<String, String> mrequestData);
    }
}
