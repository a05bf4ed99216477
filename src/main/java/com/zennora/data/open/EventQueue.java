/*
 * Buffers listener callbacks so they can be replayed later. Each EventListener method captures its
 * arguments in a PendingEvent closure and enqueues it. dispatchPending then drains the queue into
 * a real listener in the order the calls arrived, removing each event as it is delivered.
 */
package com.zennora.data.open;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue implements EventListener {

    /**
     * The queue is unbounded, and its FIFO order keeps the replay in the same order as the
     * original calls.
     */
    private final Queue<PendingEvent> pendingEvents = new LinkedBlockingQueue<>();

    /**
     * Holds one captured callback, which is replayed against whatever listener is given.
     */
    interface PendingEvent {
        void dispatch(EventListener listener);
    }

    @Override
    public void onForeground(final long timestamp, final boolean isForeground) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onForeground(timestamp, isForeground);
            }
        });
    }

    @Override
    public void onRange(final long expectedStartTs, final long serviceStartTs,
                        final long serviceEndTs) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onRange(expectedStartTs, serviceStartTs, serviceEndTs);
            }
        });
    }

    @Override
    public void onRangeClosed(final long expectedStartTs, final long serviceStartTs, final long serviceEndTs) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onRangeClosed(expectedStartTs, serviceStartTs, serviceEndTs);
            }
        });
    }

    @Override
    public void onEvent(final String eventName, final int count, final long deviceTime) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onEvent(eventName, count, deviceTime);
            }
        });
    }

    @Override
    public void onEventDetail(final String eventName, final int count, final long endTime,
                              final long duration, final long deviceTime) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onEventDetail(eventName, count, endTime, duration, deviceTime);
            }
        });
    }

    @Override
    public void onEventType(final String eventName, final int type) {
        enqueue(new PendingEvent() {
            @Override
            public void dispatch(EventListener listener) {
                listener.onEventType(eventName, type);
            }
        });
    }

    /**
     * Enqueue uses the same lock, so other threads wait while the queue is drained. Events
     * enqueued from inside a callback on this thread are delivered in the same loop.
     */
    public synchronized void dispatchPending(EventListener listener) {
        if (!pendingEvents.isEmpty()) {
            PendingEvent event;
            // poll returns null once the queue is empty, which ends the loop.
            while ((event = pendingEvents.poll()) != null) {
                event.dispatch(listener);
            }
        }
    }

    private synchronized void enqueue(PendingEvent event) {
        pendingEvents.offer(event);
    }

}
