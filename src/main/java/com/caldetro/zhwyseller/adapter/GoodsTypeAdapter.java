/*
 * Adapts a list of CommentObject categories to a ListView, showing only each name. The list is
 * held by reference, so edits to it appear after notifyDataSetChanged.
 */
package com.caldetro.zhwyseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.model.CommentObject;

import java.util.ArrayList;

/**
 * Goods categories, one name per row.
 */
public class GoodsTypeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This empty list is always replaced in the constructor; a null li makes getCount throw.
	 */
	private ArrayList<CommentObject> list=new ArrayList<CommentObject>();
	private LayoutInflater inflater;

	public GoodsTypeAdapter(Context ctx, ArrayList<CommentObject> li) {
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
		// Ids are positions, so an item's id shifts when items before it are removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout's root must itself be a TextView, because the view is cast directly.
			// Inflating with a null parent drops the root's own layout params.
			convertView = inflater.inflate(R.layout.item_goodstype, null);
		}
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}
