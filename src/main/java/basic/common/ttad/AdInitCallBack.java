/*
 * Each callback takes no arguments, so no error detail reaches the listener.
 */
package basic.common.ttad;

/**
 * Result of an ad load and the close of a shown ad, as the Ttad* helpers report them.
 */
public interface AdInitCallBack {
    void onSuccess();

    void onError();

    void onClose();
}
