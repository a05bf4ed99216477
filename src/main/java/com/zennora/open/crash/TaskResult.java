package com.zennora.open.crash;

/**
 * What a request's callback gets: the status code (-1 when there is none) and either the parsed
 * data or the error.
 */
final class TaskResult<T> {

    final int code;
    final T data;
    final Throwable error;

    private TaskResult(int code, T data, Throwable error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    static <T> TaskResult<T> success(int code, T data) {
        return new TaskResult<T>(code, data, null);
    }

    static <T> TaskResult<T> error(int code, Throwable t) {
        return new TaskResult<T>(code, null, t);
    }
}
