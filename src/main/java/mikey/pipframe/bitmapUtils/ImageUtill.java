package mikey.pipframe.bitmapUtils;

import android.net.Uri;

public class ImageUtill {

	/**
	 * The picked photo's Uri for ImageCropActivity, or null after a camera shot, whose photo is in
	 * StartPip.mFileTemp.
	 */
	public static Uri selectedImageUri = null;
}
