/*
 * Supplies thumbnails for a list or grid: each row inflates filter_thumb_row and shows the asset
 * at folder + "/" + name, which is decoded again on every getView call.
 */
package mikey.pipframe.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

import mikey.photopip.pipphotoframe.R;

/** Thumbnail strip: each name is an image file in assetFolder. */
public class CustomeFrameAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> names;
	private String folder;

	public CustomeFrameAdapter(Context context, ArrayList<String> names, String assetFolder) {
		mContext = context;
		this.names = names;
		folder = assetFolder;
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only its image is replaced.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_thumb_row, parent, false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.ivFilterThumb);
		try {
			InputStream in = mContext.getAssets().open(folder + "/" + names.get(position));
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// Any failure, such as a missing asset, leaves the row with no image instead of
			// throwing.
			iv.setImageBitmap(null);
		}
		return convertView;
	}
}
