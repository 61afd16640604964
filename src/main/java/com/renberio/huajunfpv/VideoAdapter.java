/*
 * List adapter that shows LoadVideo snapshots, each with an optional check mark. picList holds the
 * items in display order, and picNumber holds the marked positions as decimal strings that getView
 * matches against each row's index. Every method that changes either list calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.renberio.huajunfpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renberio.huajunfpv.FilesVideo.LoadVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	
	
	private LayoutInflater inflater;
	
	private List<LoadVideo> picList = new ArrayList<LoadVideo>();
	private List<LoadVideo> picListV = new ArrayList<LoadVideo>();
	/**
	 * Marked row indexes stored as text: "3" marks the fourth row. They are indexes, not item
	 * references.
	 */
	private List<String> picNumber = new ArrayList<String>();

	
	public VideoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return picList.size();
	}

	/**
	 * Returns the item's file name rather than the item; getItemL returns the LoadVideo itself.
	 */
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}
	
	public LoadVideo getItemL(int position) {
		return picList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}
	
	public void addPhoto(LoadVideo loadVideo) {
		picList.add(loadVideo);		
		notifyDataSetChanged();
	}
	
	/**
	 * A String argument selects List.remove(Object), so this removes the first equal string, not
	 * an index.
	 */
	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * Clears only the marks; picList is left intact.
	 */
	public void clear() {
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	
	public void deletePhoto(List<LoadVideo> loadimgLs)
	{
		for (LoadVideo loadimg :loadimgLs)
		{
			// Matching and removal use LoadVideo's equals, and each argument removes only the
			// first equal entry.
			if (picList.contains(loadimg))
			{
				picList.remove(loadimg);
			}
			}
		// Marks are cleared because removal shifts indexes, which would leave them pointing at
		// other items.
		picNumber.removeAll(picNumber);

		notifyDataSetChanged();
	}
	
	/**
	 * Unlike deletePhoto, this keeps picNumber as it was.
	 */
	public void deleteVideo(List<LoadVideo> loadimgLs)
	{
		for (LoadVideo loadimg :loadimgLs)
		{
			if (picList.contains(loadimg))
			{
			picList.remove(loadimg);
			}
		}
		notifyDataSetChanged();

	}


	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are reused: a holder is built once per inflated row and fetched from its tag
		// afterwards.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			
			holder.flag_image = (ImageView) convertView.findViewById(R.id.flag_image);
            holder.flag_image.setVisibility(View.VISIBLE);

			holder.snapshot_image = (ImageView) convertView.findViewById(R.id.snapshot_image);
			holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
			
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}

		if (picList.get(position).getBitmap() != null) {
			holder.snapshot_image.setImageBitmap(picList.get(position).getBitmap());
		} else if (picList.get(position).getBitmap() == null) {
			holder.snapshot_image.setImageBitmap(null);
			holder.snapshot_image.setBackgroundColor(Color.BLACK);
		}

		holder.check_image.setImageResource(R.drawable.check);

		// Marks are matched against the row index as text, so position 3 is checked only if "3"
		// was added.
		if (picNumber.contains("" + position)) {
			holder.check_image.setVisibility(View.VISIBLE);
		} else {
			holder.check_image.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView flag_image;
		public ImageView snapshot_image;
		public ImageView check_image;
	}
}
