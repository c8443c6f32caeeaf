package progress;

/**
 * Shows and hides the progress of a running request.
 */
public interface ProgressListener {

    void showProgress();

    void dismissProgress();
}
