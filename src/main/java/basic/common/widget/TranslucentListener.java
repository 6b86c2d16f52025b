/*
 * Single-method callback, done, signalling that the translucency change is complete.
 */
package basic.common.widget;

/**
 * Told when an Activity has finished turning translucent.
 */
public interface TranslucentListener {
    void done();
}
