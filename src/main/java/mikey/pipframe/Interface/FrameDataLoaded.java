/*
 * Callback for frame loading that receives an array of local URL strings and an
 * online-availability flag.
 */
package mikey.pipframe.Interface;

public interface FrameDataLoaded {

	void onFrameLoaded(String []arrayLocalURL);
	void isOnline(boolean is_Available);
}
