/*
 * Cancel handle around one OkHttp Call. Cancelling and the cancelled state are taken straight from
 * the call, while the done flag is set by the enqueue callbacks in OkHttpRequest when the call
 * succeeds or fails. Equality and hash code follow the identity of the wrapped call, so two
 * handles for the same call are equal.
 */
package app.http;

import androidx.annotation.Nullable;

public class OkHttpCancelable implements Cancelable {
    okhttp3.Call call;

    /**
     * Stays false until setFinished is called; isDone reports only this flag.
     */
    private boolean finished;

    public OkHttpCancelable(okhttp3.Call call) {
        this.call = call;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof OkHttpCancelable) {
            return call == ((OkHttpCancelable) obj).call;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return call.hashCode();
    }

    @Override
    public boolean isCancelled() {
        return call.isCanceled();
    }

    @Override
    public String toString() {
        return "OkHttpCancelable{" +
                "mCall=" + call.request() +
                '}';
    }
}
