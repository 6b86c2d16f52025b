// Stand-in for the coreprogress library (not on Maven Central): upload progress callbacks, delivered on the main thread.
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent);

    public void onUIProgressFinish() {
    }
}
