/*
 * Holds static fields shared across the program; the shown code reads only packname, which the
 * frame-list tasks send as the package id.
 */
package mikey.pipframe.bitmapUtils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Utils {


	   public static boolean isUpHoneycomb= false;
	   public static boolean packageisLoad=false;
	   public static ArrayList<String> packArr = null;
	   public static Bitmap realBitmap =null ;
	   public static String lastPackName="";
	   public static String packname="YOUR_PACKAGE_ID";
}
