package com.example.dpnetword;

import app.http.Cancelable;

/**
 * Handle of a request sent by HttpClient.
 */
public class ApiCall implements Cancelable {

    private final Cancelable call;

    public ApiCall(Cancelable call) {
        this.call = call;
    }

    @Override
    public boolean isDone() {
        return call.isDone();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCancelled() {
        return call.isCancelled();
    }
}
