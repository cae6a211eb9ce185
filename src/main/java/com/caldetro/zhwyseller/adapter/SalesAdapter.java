/*
 * Feeds a list view with one row per GoodsObject, showing its title, remark, start and end times,
 * and a stopped label. The list passed to the constructor is used directly, so the row count and
 * row contents follow whatever that list holds when the view asks.
 */
package com.caldetro.zhwyseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.model.GoodsObject;

import java.util.ArrayList;

public class SalesAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsObject> list=new ArrayList<GoodsObject>();
	private LayoutInflater inflater;

	public SalesAdapter(Context ctx, ArrayList<GoodsObject> li) {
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

	/**
	 * The id is the position itself, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call instead of reusing convertView, so tv_del keeps its
	 * layout text unless del_flg is "1". del_flg must be non-null or equals throws.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = new Holder();
		convertView = inflater.inflate(R.layout.item_sales, null);
		mHolder.tv_orderid=(TextView)convertView.findViewById(R.id.tv_orderid);
		mHolder.tv_time1=(TextView)convertView.findViewById(R.id.tv_time1);
		mHolder.tv_time2=(TextView)convertView.findViewById(R.id.tv_time2);
		mHolder.tv_remark=(TextView)convertView.findViewById(R.id.tv_remark);
		mHolder.tv_del=(TextView)convertView.findViewById(R.id.tv_del);
		
		convertView.setTag(mHolder);
		
		mHolder.tv_orderid.setText("活动名称："+list.get(position).title);
		mHolder.tv_remark.setText("备注："+list.get(position).remark);
		mHolder.tv_time1.setText("开始时间:"+list.get(position).start_time);
		mHolder.tv_time2.setText("结束时间:"+list.get(position).end_time);
		if(list.get(position).del_flg.equals("1")){
			mHolder.tv_del.setText("已中止");
		}
		
		return convertView;
	}


	class Holder{
		
		ImageView img;
		TextView tv_orderid;
		TextView tv_time1;
		TextView tv_time2;
		TextView tv_time;
		TextView tv_del;
		TextView tv_remark;
	}
}
