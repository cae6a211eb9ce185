/*
 * Binds goods to item_shops rows that carry a checkbox, and keeps the owning ShopsActivity's mlist
 * as the set of chosen goods. A row click toggles its item in mlist by id and updates the row's
 * checkbox and the activity's ch_all box. The public selectAll flag is applied to every stored
 * Holder the next time getView runs after it changes. Each row's checkbox is then finally set from
 * mlist membership.
 */
package com.caldetro.zhwyseller.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.zhwyseller.MyApplication;
import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.ShopsActivity;
import com.caldetro.zhwyseller.model.GoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

public class ShopsAdapter extends BaseAdapter {

	private ShopsActivity mContext;
	private ArrayList<GoodsObject> list=new ArrayList<GoodsObject>();
	private LayoutInflater inflater;
	/**
	 * Holds every Holder created by getView so listHolderSetSelect can reach the rows' checkboxes.
	 * Holders are only added, never removed.
	 */
	private ArrayList<Holder> listHolder=new ArrayList<Holder>();
	/**
	 * Set from outside; getView compares it with holdersSelectAll to detect a change.
	 */
	public boolean selectAll = false;  
	/**
	 * The selectAll value last applied to every stored checkbox.
	 */
	private boolean holdersSelectAll = false;

	public ShopsAdapter(ShopsActivity ctx, ArrayList<GoodsObject> li) {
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
	/**
	 * Sets every stored checkbox to flag; a null flag throws when unboxed.
	 */
	public void listHolderSetSelect(Boolean flag) { 
		for (int i = 0; i < listHolder.size(); i++) {
			Holder mHolder = listHolder.get(i);
			if (flag) {
				mHolder.checkTeamchoiceItem.setChecked(true);
			} else {
				mHolder.checkTeamchoiceItem.setChecked(false);
			}
		}
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_shops, null);
			mHolder.tv_mname=(TextView)convertView.findViewById(R.id.tv_mname);
			mHolder.checkTeamchoiceItem=(CheckBox)convertView.findViewById(R.id.check_teamchoice_item);
			mHolder.tv_comment=(TextView)convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			mHolder.img=(ImageView)convertView.findViewById(R.id.img);
			// On first inflation the row is checked when an mlist entry has the same id, and
			// ch_all is cleared. setChecked(false) followed by setChecked(true) leaves the box
			// checked, and later steps in this method overwrite it anyway.
			Boolean isexit = false;
			for (int i = 0; i < mContext.mlist.size(); i++) {
        if (mContext.mlist.get(i).id.equals(list.get(position).id)) {
        	isexit = true;
          mHolder.checkTeamchoiceItem.setChecked(false);
          mContext.ch_all.setChecked(false);
          break;
        }
      }
			if(isexit){
				mHolder.checkTeamchoiceItem.setChecked(true);
			}
			convertView.setTag(mHolder);
			listHolder.add(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.tv_mname.setText(list.get(position).name);
		mHolder.checkTeamchoiceItem.setChecked(selectAll);
		mHolder.tv_comment.setText("数量："+list.get(position).quantity);
		mHolder.tv_time.setText("￥"+list.get(position).price);
		if(list.get(position).img!=null&&!list.get(position).img.equals("")){
			final Holder holder = mHolder;
			MyApplication.downloadImage.addTask(list.get(position).img, mHolder.img, new DownloadImage.ImageCallback(){   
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
			mHolder.img.setBackgroundResource(R.drawable.weidingyi);
		}
		MyApplication.downloadImage.doTask();
		
		final Holder holder = mHolder;
		// position is final, so the listener toggles the item this row was bound to. A new
		// listener replaces the old one on each bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Boolean isexit = false;
				// Membership is matched by id. The first matching entry is removed and both this
				// box and ch_all are unchecked; with no match the item is appended and checked.
				// Two clicks therefore add and then remove the item.
				for (int i = 0; i < mContext.mlist.size(); i++) {
          if (mContext.mlist.get(i).id.equals(
          		list.get(position).id)) {
          	isexit = true;
          	mContext.mlist.remove(i);
          	holder.checkTeamchoiceItem.setChecked(false);
          	mContext.ch_all.setChecked(false);
            break;
          }
        }
				if(!isexit){
					mContext.mlist.add(list.get(position));
					holder.checkTeamchoiceItem.setChecked(true);
				}
			}
		});
		//多选
		if (selectAll != holdersSelectAll) {
			holdersSelectAll = selectAll;
			if (selectAll) {
				listHolderSetSelect(true);
			} else {
				listHolderSetSelect(false);
			}
		}
		// Order matters. selectAll, and listHolderSetSelect when selectAll has changed, set the
		// boxes first, and then mlist membership sets this row last, so membership decides the row
		// being bound.
		if(mContext.mlist.contains(list.get(position))){
			mHolder.checkTeamchoiceItem.setChecked(true);
		}else{
			mHolder.checkTeamchoiceItem.setChecked(false);
		}
		return convertView;
	}


	public class Holder{
		public CheckBox checkTeamchoiceItem;
		ImageView img;
		TextView tv_mname;
		TextView tv_comment;
		TextView tv_time;
	}
}
