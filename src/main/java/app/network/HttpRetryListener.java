package app.network;

/**
 * Sends a failed request again, for example from the retry button of the connection error dialog.
 */
public interface HttpRetryListener {
    void retry();
}
