/*
 * Binds a list of SaveGoodsObject entries to recycled item_goods rows, reading the name, quantity,
 * price and image URL from each entry's friend object. Rows reuse a Holder stored in the view tag.
 * Each image URL is handed to the shared MyApplication.downloadImage with a callback that paints
 * the bitmap as the row's background, and doTask is called at the end of every bind.
 */
package com.caldetro.zhwyseller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.zhwyseller.MyApplication;
import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.model.SaveGoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SaveGoodsObject> list=new ArrayList<SaveGoodsObject>();
	private LayoutInflater inflater;

	public ShopAdapter(Context ctx, ArrayList<SaveGoodsObject> li) {
		mContext = ctx;
		list = li;
		inflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Only a fresh inflation looks up the child views. A recycled convertView carries its
		// Holder in the tag, so every field below must be set on every call.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_goods, null);
			mHolder.tv_mname=(TextView)convertView.findViewById(R.id.tv_mname);
			mHolder.tv_isStick=(TextView)convertView.findViewById(R.id.tv_isStick);
			mHolder.tv_comment=(TextView)convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			mHolder.img=(ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// The tv_isStick label is hidden on every bind.
		mHolder.tv_isStick.setVisibility(View.GONE);
		mHolder.tv_mname.setText(list.get(position).friend.name);
		mHolder.tv_comment.setText("数量："+list.get(position).friend.quantity);
		mHolder.tv_time.setText("￥"+list.get(position).friend.price);
		// A null or empty URL skips the download and shows the u11 drawable instead. friend must
		// be non-null for these reads.
		if(list.get(position).friend.img!=null&&!list.get(position).friend.img.equals("")){
			// The holder is copied into a final local so the anonymous callback can reach the
			// ImageView. Both callback overloads do the same thing and leave the background
			// unchanged when the bitmap is null.
			final Holder holder = mHolder;
			MyApplication.downloadImage.addTask(list.get(position).friend.img, mHolder.img, new DownloadImage.ImageCallback(){   
				@Override  
        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(imageBitmap!=null){
						Drawable d = new BitmapDrawable(imageBitmap);
						holder.img.setBackgroundDrawable(d);
					}
        } 
				@Override
				public void imageLoaded(Bitmap imageBitmap,
						DownloadImageMode callBackTag) {
					if(imageBitmap!=null){
						Drawable d = new BitmapDrawable(imageBitmap);
						holder.img.setBackgroundDrawable(d);
					}
				}   
      });
		}else{
			mHolder.img.setBackgroundResource(R.drawable.u11);
		}
		// doTask runs even when this row added no task.
		MyApplication.downloadImage.doTask();
		return convertView;
	}


	class Holder{
		
		ImageView img;
		TextView tv_mname;
		TextView tv_isStick;
		TextView tv_comment;
		TextView tv_time;
	}
}
