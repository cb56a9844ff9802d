/*
 * Feeds a grid of frame thumbnails from a list of FrameModel. Each cell loads FramePath through
 * Universal Image Loader. A download badge shows when IsAvailable is false and is hidden when it
 * is true. A click on a cell passes its position to the hosting ClassicGridAcivity, so the Context
 * given to the adapter must be that activity. notifyData swaps in a whole new list and redraws.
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

import mikey.photopip.pipphotoframe.ClassicGridAcivity;
import mikey.photopip.pipphotoframe.R;
import mikey.pipframe.model.FrameModel;

@SuppressWarnings("deprecation")
public class MagazineImageAdapter extends BaseAdapter{
	/**
	 * The adapter keeps its own list. The constructor and notifyData copy element references into
	 * it, so later changes to the caller's list appear only after notifyData.
	 */
	ArrayList<FrameModel> photoartList = new ArrayList<FrameModel>();
	private LayoutInflater mInflater;
	private Context mContext;
	DisplayImageOptions options;
	int width, height;
	ImageLoader imgLoader;

	public MagazineImageAdapter(Context c, ArrayList<FrameModel> photoartList, ImageLoader imgLoader) {
		mInflater = LayoutInflater.from(c);
		this.photoartList.addAll(photoartList);
		mContext = c;

		final DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// The cell is one third of the screen wide and 70 px taller. For example, a 1080 px screen
		// gives 360×430 cells.
		width = screen_width/3;

		height = width + 70;

		this.imgLoader = imgLoader;
		// Shows back_img while an image loads and when its URI is empty. Decoding uses RGB_565 and
		// power-of-two downsampling, and images are cached in memory and on disk.
		// resetViewBeforeLoading clears a recycled cell's old picture before the new one arrives.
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

	}

	public int getCount() {
		return photoartList.size();
	}

	public Object getItem(int position) {
		return photoartList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated, sized and tagged with its holder only once. Recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pip_img_raw, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);


			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setAdjustViewBounds(true);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		imgLoader.displayImage(photoartList.get(position).FramePath,
				holder.icon, options);

		// Both branches set visibility, so a recycled row never keeps the badge state of its
		// previous item.
		if(photoartList.get(position).IsAvailable)
		{
			holder.iv_download.setVisibility(View.GONE);
		}
		else{
			holder.iv_download.setVisibility(View.VISIBLE);
		}

		// The listener is set again on every bind, so a recycled row reports its current position
		// and not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ClassicGridAcivity) mContext).itemClickOnGrid(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView icon,iv_download;
	}

	/**
	 * Clears the list before copying in the new one, so an empty list leaves an empty grid.
	 */
	public void notifyData(ArrayList<FrameModel> updateframeList) {
		photoartList.clear();
		photoartList.addAll(updateframeList);
		notifyDataSetChanged();

	}

}
