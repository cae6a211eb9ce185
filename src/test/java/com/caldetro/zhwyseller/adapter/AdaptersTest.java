/*
 * Builds single rows of SalesAdapter, ShopAdapter and SingleAdapter through getView with a null
 * parent. It checks the text each adapter puts on its TextViews, pinning down labels and number
 * formats.
 */
package com.caldetro.zhwyseller.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.model.GoodsObject;
import com.caldetro.zhwyseller.model.SaveGoodsObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppStart;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void salesRowsShowTheActivityAndWhetherItWasStopped() {
		GoodsObject sale = new GoodsObject();
		sale.title = "苹果特价";
		sale.remark = "限购两份";
		sale.start_time = "2026-12-01";
		sale.end_time = "2026-12-31";
		// del_flg 1 marks a stopped sale; the other fields show behind fixed labels.
		sale.del_flg = "1";
		SalesAdapter adapter = new SalesAdapter(context, new ArrayList<GoodsObject>(Arrays.asList(sale)));
		View row = adapter.getView(0, null, null);
		assertEquals("活动名称：苹果特价", text(row, R.id.tv_orderid));
		assertEquals("备注：限购两份", text(row, R.id.tv_remark));
		assertEquals("开始时间:2026-12-01", text(row, R.id.tv_time1));
		assertEquals("结束时间:2026-12-31", text(row, R.id.tv_time2));
		assertEquals("已中止", text(row, R.id.tv_del));
		sale.del_flg = "0";
		// Passing the old row as convertView checks that a recycled row is rewritten, here to 中止
		// for del_flg 0.
		assertEquals("中止", text(adapter.getView(0, row, null), R.id.tv_del));
	}

	@Test
	public void goodsRowsShowTheFriendAndItsPictureOrThePlaceholder() throws Exception {
		// Only ShopAdapter needs the server, because its first row's picture is downloaded.
		PlatformServer server = AppStart.host();
		ArrayList<SaveGoodsObject> list = new ArrayList<SaveGoodsObject>();
		for (GoodsObject goods : AppStart.goods(server).subList(0, 2)) {
			SaveGoodsObject saved = new SaveGoodsObject();
			saved.friend = goods;
			list.add(saved);
		}
		ShopAdapter adapter = new ShopAdapter(context, list);
		View row = adapter.getView(0, null, null);
		// The second item has no img, so its row shows the u11 placeholder.
		View bare = adapter.getView(1, null, null);
		assertEquals("红富士苹果", text(row, R.id.tv_mname));
		assertEquals("数量：50", text(row, R.id.tv_comment));
		assertEquals("￥12.00", text(row, R.id.tv_time));
		// tv_isStick is hidden for this item.
		assertEquals(View.GONE, row.findViewById(R.id.tv_isStick).getVisibility());
		// Waits for the background download before checking the width of 64.
		AppStart.settle(() -> row.findViewById(R.id.img).getBackground() != null);
		assertEquals(64, ((BitmapDrawable) row.findViewById(R.id.img).getBackground()).getBitmap().getWidth());
		assertEquals(R.drawable.u11, shadowOf(bare.findViewById(R.id.img).getBackground()).getCreatedFromResId());
		server.stop();
	}

	@Test
	public void orderLinesShowQuantityTimesPriceAndTheRoundedTotal() {
		GoodsObject line = new GoodsObject();
		line.goods_name = "鲜牛奶";
		line.quantity = "2";
		// 2 × 1.333 gives 2.666, which the total shows rounded to 2.67. The unit price keeps all
		// three decimals.
		line.price = "1.333";
		View row = new SingleAdapter(context, new ArrayList<GoodsObject>(Arrays.asList(line))).getView(0, null, null);
		assertEquals("鲜牛奶", text(row, R.id.tv_name));
		assertEquals("2份×1.333", text(row, R.id.tv_number));
		assertEquals("￥2.67", text(row, R.id.tv_pic));
	}
}
