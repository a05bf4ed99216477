/*
 * Moves request outcomes onto the supplied executor, so callbacks run on the executor's thread
 * rather than on the network thread. deliverResult and deliverError both wrap their payload in a
 * DeliveryTask for that executor.
 */
package com.zennora.open.crash;

import java.util.concurrent.Executor;

final class RequestDispatcher {

    private Executor executor;

    RequestDispatcher(Executor executor) {
        this.executor = executor;
    }

    public final void deliverResult(final HttpRequest request, TaskResult<?> result) {
        executor.execute(new DeliveryTask(request, result));
    }

    public final void deliverError(HttpRequest request, Throwable t) {
        // -1 marks failures without an HTTP status, such as timeouts; an HttpStatusException
        // supplies its real status code.
        int errorCode = -1;
        if (t instanceof HttpStatusException) {
            errorCode = ((HttpStatusException) t).statusCode;
        }
        executor.execute(new DeliveryTask(request, TaskResult
                .error(errorCode, t)));
    }

    private static class DeliveryTask implements Runnable {
        private final HttpRequest request;
        private final TaskResult<?> result;

        DeliveryTask(HttpRequest request,
                     TaskResult<?> result) {
            this.request = request;
            this.result = result;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void run() {
            // With no callback set, the result is dropped silently.
            if (request.callback != null) {
                request.callback
                        .onResult(result);
            }
        }

    }
}
