/*
 * Walks ShopsActivity through single picks and unpicks, select-all, a row click after select-all,
 * and the hand-back through tv_ok. It checks both mlist and each row's check box.
 */
package com.caldetro.zhwyseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.caldetro.zhwyseller.model.GoodsObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppStart;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ShopsActivityTest {

	private static boolean shown(ListView list, int row) {
		// Idling the main looper lets pending redraws run before a box is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.check_teamchoice_item)).isChecked();
	}

	@Test
	public void picksGoodsOneByOneOrAllAndHandsThemBack() throws Exception {
		PlatformServer server = AppStart.host();
		ArrayList<GoodsObject> goods = AppStart.goods(server);
		ShopsActivity activity = Robolectric.buildActivity(ShopsActivity.class,
				AppStart.intent(ShopsActivity.class, "list", goods)).setup().visible().get();
		ListView list = activity.findViewById(R.id.list);
		// The second item has no picture, so its row shows the weidingyi placeholder.
		assertEquals(R.drawable.weidingyi,
				shadowOf(list.getChildAt(1).findViewById(R.id.img).getBackground()).getCreatedFromResId());
		list.getChildAt(1).performClick();
		assertEquals("102", activity.mlist.get(0).id);
		assertTrue(shown(list, 1) && !shown(list, 0));
		list.getChildAt(1).performClick();
		assertTrue(activity.mlist.isEmpty() && !shown(list, 1));
		list.getChildAt(0).performClick();
		list.getChildAt(2).performClick();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertTrue(shown(list, 0) && !shown(list, 1) && shown(list, 2));
		list.getChildAt(0).performClick();
		list.getChildAt(2).performClick();

		// Select-all fills mlist with every item in order, so it equals the incoming list.
		activity.ch_all.performClick();
		assertEquals(goods, activity.mlist);
		assertTrue(shown(list, 0) && shown(list, 1) && shown(list, 2));
		list.getChildAt(0).performClick();
		// Unpicking one row after select-all leaves 2 of 3 and unchecks ch_all.
		assertEquals(2, activity.mlist.size());
		assertTrue(!activity.ch_all.isChecked() && !shown(list, 0) && shown(list, 2));
		activity.ch_all.performClick();
		// Two clicks check and then uncheck ch_all, and the uncheck clears mlist and every box.
		activity.ch_all.performClick();
		assertTrue(activity.mlist.isEmpty() && !shown(list, 2));

		list.getChildAt(2).performClick();
		activity.findViewById(R.id.tv_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result extra equals mlist by content; the single pick is the third item.
		assertEquals(activity.mlist, shadowOf(activity).getResultIntent().getSerializableExtra("mlist"));
		assertEquals("103", activity.mlist.get(0).id);
		assertTrue(activity.isFinishing());
		server.stop();
	}
}
