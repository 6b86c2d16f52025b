/*
 * Placeholder ICreation that does nothing. Every lifecycle hook is empty, needUpload and sendToNet
 * return false, and uploadToNet and getLocalFileList return null. Because sendToNet returns false
 * without calling its listener, a task of this type passes through CreationFactory's two threads
 * without thread B ever waiting for a callback.
 */
package basic.common.creationfactory;

import basic.common.http.IHttpResponseListener;

import java.util.ArrayList;

public class CreateBlankHandler extends ICreation<Object> {
    public CreateBlankHandler(Object o) {
        super(o);
    }

    @Override
    public void preCreate() {
    }

    @Override
    public void insertObjToList() {
    }

    @Override
    public void updateObjToList() {
    }

    @Override
    public void updateListViewAfterLocal() {
    }

    @Override
    public void updateListViewAfterNet() {
    }

    @Override
    public void afterCreate() {
    }

    @Override
    public boolean needUpload() {
        return false;
    }

    @Override
    public boolean sendToNet(String params, IHttpResponseListener listener) {
        return false;
    }

    @Override
    public String uploadToNet() {
        return null;
    }

    @Override
    public ArrayList<Object> getLocalFileList() {
        return null;
    }

    @Override
    public void saveLocalFileList(ArrayList<Object> localFileList) {
    }

    @Override
    public void sendCompleTe(String jStr) {
    }
}
