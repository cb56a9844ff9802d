/*
 * Callbacks for one frame download: it started with a URL, it completed with a path, it was
 * interrupted, or there was no internet.
 */
package mikey.pipframe.Interface;

public interface FrameDownloadListener {

	void onDownloadCompleted(String DownloadedPath);
	void onDownloadInterrupted();
	void onDownloadStarted(String downloadingURL);
	void isInternetNotAvailable();


}
