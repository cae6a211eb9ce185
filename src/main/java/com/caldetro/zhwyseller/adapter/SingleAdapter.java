/*
 * Binds GoodsObject items to recycled item_menu rows that show the goods name, the quantity with
 * its unit price, and a line total computed as quantity times price.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsObject> list=new ArrayList<GoodsObject>();
	private LayoutInflater inflater;

	public SingleAdapter(Context ctx, ArrayList<GoodsObject> li) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A Holder is built once per inflated row and reused from the view tag, so each text field
		// is rewritten on every bind.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_menu, null);
			mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			mHolder.tv_pic=(TextView)convertView.findViewById(R.id.tv_pic);
			mHolder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).goods_name);
		// Quantity and price are concatenated as they are, so quantity "2" and price "1.5" show
		// "2份×1.5".
		mHolder.tv_number.setText(list.get(position).quantity+"份"+"×"+list.get(position).price);
		//计算
		//保留两位小数
		BigDecimal bigDecimal = new BigDecimal(list.get(position).quantity).multiply(new BigDecimal(list.get(position).price));
		// quantity and price are parsed as exact decimals, so both must be numeric strings; null or
		// non-numeric text throws. "#.##" keeps at most two decimals, rounding half up, and drops
		// trailing zeros. For example, 3 × 2.5 shows "￥7.5" and 2 × 1.333 shows "￥2.67".
		DecimalFormat df = new DecimalFormat("#.##");
		// Without HALF_UP, DecimalFormat would use its default half-even rounding, so a total of
		// 2.665 would show 2.66 instead of 2.67.
		df.setRoundingMode(RoundingMode.HALF_UP);
		// A whole total keeps no decimal point: 2 × 1.5 gives 3.0, shown as "￥3".
		mHolder.tv_pic.setText("￥"+df.format(bigDecimal));
		return convertView;
	}


	class Holder{
		
		ImageView img_logo;
		TextView tv_name;
		TextView tv_pic;
		TextView tv_number;
	}
}
