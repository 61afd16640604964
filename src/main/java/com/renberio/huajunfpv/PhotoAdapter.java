/*
 * Backs an image list with FilesPhoto.LoadImage items and tracks which positions are checked.
 * picList holds the items in display order; picNumber holds selected positions as strings, which
 * getView matches to show or hide the check mark. Every change calls notifyDataSetChanged so the
 * attached view redraws.
 */
package com.renberio.huajunfpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FilesPhoto.LoadImage> picList = new ArrayList<FilesPhoto.LoadImage>();
	/**
	 * Positions are stored as decimal strings such as "3"; remove(Object) uses equals, so
	 * delNumber("3") drops one matching entry, and duplicates are kept.
	 */
	private List<String> picNumber = new ArrayList<String>();

	public PhotoAdapter(Context mContext) {	
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return picList.size();
	}

	/**
	 * Returns only the file name; getItemL returns the whole item.
	 */
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}
	public FilesPhoto.LoadImage getItemL(int position){
		return picList.get(position);
	}
	
	public void addNumber(String position){
		picNumber.add(position);
		notifyDataSetChanged();
	}
	public void delNumber(String position){
		picNumber.remove(position);
		notifyDataSetChanged();
	}
	public void clear(){
		// Removing the list's own contents from itself empties it.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	public void addPhoto(FilesPhoto.LoadImage loadImagend){
		picList.add(loadImagend);
		notifyDataSetChanged();
	}
	/**
	 * Selections are cleared after deletion because positions shift: removing item 1 moves item 2
	 * to position 1, so a stored "2" would mark the wrong image.
	 */
	public void deletePhoto(List<FilesPhoto.LoadImage> list){
		for(FilesPhoto.LoadImage lI : list){
			if(picList.contains(lI)){
				picList.remove(lI);
			}
		}
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views carry their ImageViews in the tag, so findViewById runs only when a new
		// row is inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.snapshot_image = (ImageView) convertView
					.findViewById(R.id.snapshot_image);	
			holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.snapshot_image.setImageBitmap(picList.get(position).getBitmap());
		holder.check_image.setImageResource(R.drawable.check);
		// Visibility is set in both branches because a recycled view keeps the state of the row it
		// last showed.
		if(picNumber.contains(position+"")){		
			holder.check_image.setVisibility(View.VISIBLE);
		}else{			
			holder.check_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	public static class ViewHolder {	
		public ImageView snapshot_image;
		public ImageView check_image;
	}
}
