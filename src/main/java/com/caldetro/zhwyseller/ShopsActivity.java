/*
 * Row clicks, handled through ShopsAdapter, add goods to and remove them from mlist. The
 * select-all box rebuilds mlist and the adapter's selectAll flag together. tv_ok returns that same
 * list as the result.
 */
package com.caldetro.zhwyseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.caldetro.zhwyseller.adapter.ShopsAdapter;
import com.caldetro.zhwyseller.model.GoodsObject;

import java.util.ArrayList;

/**
 * Picks goods from the list handed in as "list"; 确定 hands the selection back as "mlist".
 */
public class ShopsActivity extends Activity implements View.OnClickListener {

	public ArrayList<GoodsObject> mlist = new ArrayList<GoodsObject>();
	public CheckBox ch_all;
	private ArrayList<GoodsObject> list;
	private ShopsAdapter mShopsAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		list = (ArrayList<GoodsObject>) getIntent().getSerializableExtra("list");
		ch_all = (CheckBox) findViewById(R.id.ch_all);
		mShopsAdapter = new ShopsAdapter(this, list);
		((ListView) findViewById(R.id.list)).setAdapter(mShopsAdapter);
		ch_all.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ch_all:
			// A click listener, not a checked-change one: the adapter unchecks ch_all itself when
			// a row is deselected, and that must not clear the selection.
			mShopsAdapter.selectAll = ch_all.isChecked();
			// Clearing first keeps mlist free of duplicates. For example, with rows 0 and 2
			// already picked, checking select-all gives all three items once each, not five
			// entries.
			mlist.clear();
			if (ch_all.isChecked()) {
				mlist.addAll(list);
			}
			// Redraws every row so its box follows selectAll.
			mShopsAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_ok:
			Intent intent = new Intent();
			// mlist goes in as a Serializable ArrayList, so every GoodsObject in it must stay
			// Serializable.
			intent.putExtra("mlist", mlist);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_back:
			// Finishing without setResult returns RESULT_CANCELED to the caller.
			finish();
			break;
		default:
			break;
		}
	}
}
