/*
 * Download states; DownloadManager saves each state's name as an item's download status.
 */
package app.download;

public enum DownloadState { DEFAULT, DOWNLOADED, DOWNLOADING, QUEUED, PROCESSING;
}
