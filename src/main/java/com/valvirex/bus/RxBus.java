/*
 * Sends every message through one serialized PublishSubject, so post may be called from any
 * thread. Each observe or subscribe call adds a view filtered by type that delivers on the bus's
 * scheduler. A message posted before a view exists never reaches that view.
 */
package com.valvirex.bus;

import android.log.L;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The message bus that joins the SDK's parts; subscribers get their messages on the bus's scheduler.
 */
public class RxBus {
    private final Subject<MessageInfo> subject = PublishSubject.<MessageInfo>create().toSerialized();
    private final Scheduler scheduler;

    private RxBus(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void post(MessageInfo message) {
        subject.onNext(message);
    }

    public Observable<MessageInfo> observe(int id) {
        // Errors thrown by the caller's own handler are not caught here, unlike in subscribe.
        return subject.filter(m -> m.getType() == id).observeOn(scheduler);
    }

    public void subscribe(Integer[] ids, Consumer<MessageInfo> consumer) {
        List<Integer> types = Arrays.asList(ids);
        // The subscription is not returned, so it lasts as long as the bus; a consumer that throws
        // is logged and still gets later messages.
        subject.filter(m -> types.contains(m.getType())).observeOn(scheduler).subscribe(m -> {
            try {
                consumer.accept(m);
            } catch (Exception e) {
                L.e("RxBus", "handling " + m + " failed: " + e);
            }
        });
    }

    public static class Builder {
        private Scheduler scheduler;

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        /**
         * A scheduler must be set, since observeOn rejects null when a view is created.
         */
        public RxBus build() {
            return new RxBus(scheduler);
        }
    }
}
