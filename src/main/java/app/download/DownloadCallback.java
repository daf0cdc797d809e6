package app.download;

/**
 * A basic callback signature that takes a progress value
 */
public interface DownloadCallback {
    /**
     * Called on each progress update
     *
     * @param progress the current progress
     */
    void onProgress(int progress);

    /**
     * Called on each download start
     */
    void onStart();

    /**
     * Called when the download has finished
     */
    void onFinished();
}
