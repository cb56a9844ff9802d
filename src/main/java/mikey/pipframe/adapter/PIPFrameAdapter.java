/*
 * Feeds the PIP frame grid from a list of FrameModel, working the same way as the classic frame
 * adapter. Each cell loads FramePath asynchronously, with back_img as the placeholder. A download
 * badge marks each frame whose IsAvailable is false. Clicks pass the position to the hosting
 * PIPGridAcivity, so the Context must be that activity. notifyData replaces the list and redraws
 * the grid.
 */
package mikey.pipframe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import mikey.photopip.pipphotoframe.PIPGridAcivity;
import mikey.photopip.pipphotoframe.R;
import mikey.pipframe.model.FrameModel;

@SuppressWarnings("deprecation")
public class PIPFrameAdapter extends BaseAdapter{
	/**
	 * The adapter keeps its own list. The constructor and notifyData copy element references into
	 * it, so changes to the caller's list appear only after notifyData.
	 */
	ArrayList<FrameModel> pipList = new ArrayList<FrameModel>();
	private LayoutInflater mInflater;
	private Context mContext;
	DisplayImageOptions options;
	int width;
	ImageLoader imgLoader;

	public PIPFrameAdapter(Context c, ArrayList<FrameModel> photoartList,ImageLoader imgLoader) {
		mInflater = LayoutInflater.from(c);
		pipList.addAll(photoartList);
		mContext = c;

		final DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// Cells are screen width / 3 wide and 70 px taller. A 1440 px screen gives 480×550.
		width = screen_width/3;

		// back_img shows while an image loads and when its URI is empty. Images are decoded as
		// RGB_565 with power-of-two downsampling, after a 100 ms delay, and are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.back_img)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.back_img)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer()).build();

		this.imgLoader = imgLoader;
	}

	public int getCount() {
		return pipList.size();
	}

	public Object getItem(int position) {
		return pipList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The view is inflated and sized only on first creation. Recycled rows keep their size and
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pip_img_raw, null);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width+70));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setAdjustViewBounds(true);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		// resetViewBeforeLoading in the options clears the picture a recycled row held for another
		// frame.
		imgLoader.displayImage(pipList.get(position).FramePath,
				holder.icon, options);
		// Both branches set visibility, so a recycled row never shows a stale badge.
		if(pipList.get(position).IsAvailable)
		{
			holder.iv_download.setVisibility(View.GONE);
		}
		else{
			holder.iv_download.setVisibility(View.VISIBLE);
		}

		// The listener is set again on each bind, so a recycled row reports its current position
		// to PIPGridAcivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((PIPGridAcivity) mContext).itemClickOnGrid(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView icon,iv_download;
	}

	/**
	 * Clears the list first, so passing an empty list empties the grid.
	 */
	public void notifyData(ArrayList<FrameModel> updateframeList) {
		pipList.clear();
		pipList.addAll(updateframeList);
		notifyDataSetChanged();

	}
}
