/*
 * Renders a separately held VoiceWaveView onto a translucent surface placed above the window. The
 * drawing runs on a background thread, which runs only while start() has been called and the
 * surface exists. start(), stop() and the surface callbacks are synchronized and meet in
 * startThreadIfReady, so whichever of start() and surfaceCreated comes last launches the thread.
 * Surface destruction waits for the thread to finish, so no frame is drawn on a released surface.
 */
package basic.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import basic.common.bezier.VoiceWaveView;

/**
 * Draws the target VoiceWaveView (a view not in the layout) on its own surface about 60 times a
 * second, between start() and stop(), on a thread of its own. Starting before the surface exists
 * waits for it.
 */
public class VoiceWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long FRAME_MS = 16;

    private VoiceWaveView targetView;
    /**
     * running records that start() was requested, and surfaceReady mirrors the surface lifecycle.
     * Both are volatile because the draw thread reads them.
     */
    private volatile boolean running = false;
    private volatile boolean surfaceReady = false;
    /**
     * The one thread allowed to draw. Setting it to null tells that thread to stop at its next
     * loop check.
     */
    private volatile Thread drawThread;
    /**
     * Kept even after stop() clears drawThread, so that surfaceDestroyed can still wait for that
     * thread to exit.
     */
    private Thread lastDrawThread;

    public VoiceWaveSurfaceView(Context context) {
        this(context, null);
    }

    public VoiceWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void setTargetView(VoiceWaveView targetView) {
        this.targetView = targetView;
    }

    public synchronized void start() {
        running = true;
        startThreadIfReady();
    }

    public synchronized void stop() {
        running = false;
        drawThread = null;
    }

    private void startThreadIfReady() {
        // A second start() while a thread is running does nothing. Without a target view nothing
        // starts either, and start() must be called again after setTargetView.
        if (!running || !surfaceReady || drawThread != null || targetView == null) {
            return;
        }
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drawLoop(Thread.currentThread());
            }
        }, "VoiceWaveSurfaceView");
        lastDrawThread = drawThread;
        drawThread.start();
    }

    private void drawLoop(Thread self) {
        // Comparing against its own thread lets a stopped thread exit even if a newer one has
        // already been launched.
        while (drawThread == self && surfaceReady) {
            long begin = System.currentTimeMillis();
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // The target is not attached to any layout, so it is measured and laid out to
                    // this view's size by hand, and only when the sizes differ.
                    if (targetView.getWidth() != getWidth() || targetView.getHeight() != getHeight()) {
                        targetView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
                        targetView.layout(0, 0, getWidth(), getHeight());
                    }
                    targetView.draw(canvas);
                } finally {
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
            // Sleeps for the rest of the 16 ms frame. For example, a 5 ms frame sleeps 11 ms,
            // while a frame longer than 16 ms starts the next one at once.
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startThreadIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        drawThread = null;
        Thread last = lastDrawThread;
        lastDrawThread = null;
        // Joining from the draw thread itself would never return, hence the identity check. The
        // join is retried until the thread is dead, and a caught interrupt is re-asserted
        // afterwards rather than lost.
        if (last != null && last != Thread.currentThread()) {
            boolean interrupted = false;
            while (last.isAlive()) {
                try {
                    last.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
