/*
 * Shows a three-column grid of image thumbnails from a list of absolute file paths, loaded through
 * Universal Image Loader. A tap on a thumbnail hands its position and path to the hosting
 * MyPipActivity, so the Context must be that activity. remove drops one entry and refreshes the
 * grid.
 */
package mikey.pipframe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import mikey.photopip.pipphotoframe.MyPipActivity;
import mikey.photopip.pipphotoframe.R;

public class MyPIPGallaryAdapter extends BaseAdapter{
	private final Context mContext;
	private LayoutInflater inflater;	
	/**
	 * The adapter keeps its own copy of the paths the constructor receives. remove changes only
	 * this copy.
	 */
	ArrayList<String> data = new ArrayList<String>();
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String id,bucket;
	int width = 0;

	public MyPIPGallaryAdapter(Context c,ArrayList<String> imgList,ImageLoader imgloader) {
		mContext = c;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		data.addAll(imgList);
		
		imageLoader = imgloader;
		final DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		width = screen_width/3;

		// A transparent colour fills the cell while an image loads and when its URI is empty, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.color.trans)
		.cacheInMemory(true)
		.showImageOnLoading(R.color.trans)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every later entry shifts down by one. The listeners bound earlier keep their old position
	 * until notifyDataSetChanged rebinds them.
	 */
	public void remove(int pos) {
		data.remove(pos);
        notifyDataSetChanged(); 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mypip_row, null);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivImageThumb);
			
			// The cell is one third of the screen wide and 70 px taller. For example, a 720 px
			// screen gives 240×310 cells.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width+70));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			

		}

		imageLoader.displayImage(Uri.parse("file://"+data.get(position)).toString(),holder.ivThumb,options);

		// Only the thumbnail receives clicks, not the whole cell. The listener is set again on
		// each bind, so it always sends the position and path of the current row.
		holder.ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				((MyPipActivity)mContext).callIntent(position,data.get(position));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView ivThumb;

	}

}
