/*
 * Reference-counted ticker on a publish bus: bindClock and unbindClock must be called in pairs.
 * The first bind starts an RxJava interval and the last unbind stops it; each tick sends
 * getDateTime to subscribers. Both methods are synchronized, so the count and the ticker change
 * together.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.utils.DateUtils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Sends the current (server corrected) time once a second while at least one screen has bound
 * the clock.
 */
public final class ClockBus extends GenericBus<DateTime> {

    public static final ClockBus INSTANCE = new ClockBus();

    public int mBindCount;
    public Subscription mTicker;

    public static ClockBus getInstance() {
        return INSTANCE;
    }

    public DateTime getDateTime() {
        return DateUtils.getNow();
    }

    public synchronized void bindClock() {
        // Post-increment means only the step from 0 to 1 starts the ticker; the first event comes
        // one second later, on RxJava's computation scheduler.
        if (mBindCount++ == 0) {
            mTicker = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    sendEvent(getDateTime());
                }
            });
        }
    }

    public synchronized void unbindClock() {
        // Unbinds at zero are ignored, so the count never goes negative. Example: bind, bind,
        // unbind leaves the count at 1 and the ticker running.
        if (mBindCount > 0 && --mBindCount == 0) {
            mTicker.unsubscribe();
            mTicker = null;
        }
    }
}
