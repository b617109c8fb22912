/*
 * Wraps RxJava timer and interval sources; an instance holds at most one live subscription, and
 * start disposes of the old one before making the new.
 */
package cn.calmebex.yoyolib.core.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A one-shot or repeating timer whose action runs on the main thread. Each new timer or
 * interval replaces the previous one; cancel stops it.
 */
public class RxTimer {
    private Disposable disposable;

    public interface RxAction {
        /**
         * number is 0 for a timer; for an interval it counts ticks 0, 1, 2 and so on, the first
         * coming after one period.
         */
        void action(long number);
    }

    public void timer(long milliseconds, RxAction action) {
        start(Observable.timer(milliseconds, TimeUnit.MILLISECONDS), action);
    }

    public void interval(long milliseconds, RxAction action) {
        start(Observable.interval(milliseconds, TimeUnit.MILLISECONDS), action);
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void start(Observable<Long> source, RxAction action) {
        // Cancelling first keeps an earlier schedule from firing too; a null action still runs the
        // schedule but does nothing.
        cancel();
        // The values are produced on RxJava's computation scheduler, and observeOn hands each one
        // to the main thread.
        disposable = source.observeOn(AndroidSchedulers.mainThread()).subscribe(number -> {
            if (action != null) {
                action.action(number);
            }
        });
    }
}
