/*
 * Declares the three hooks a NetManager caller implements; a subclass must supply each, even one
 * that does nothing.
 */
package com.lanvitix.vlib.net;

/**
 * Answer of a request of the {@link NetManager}, delivered on the main thread: onSuccess with the
 * result or onError with the failure, then onComplete in either case.
 */
public abstract class Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable throwable);

    public abstract void onComplete();
}
