/*
 * Drives ReviseGoodsActivity under Robolectric against a local server that each test starts fresh
 * through AppStart.host. Each test opens one goods item from that server and acts through the
 * views. It then checks fields, toasts, the result code and the item as the server stored it.
 * Network work in the app runs off the main thread and reports back through the main looper, so
 * replies are awaited with AppStart.settle, which idles that looper.
 */
package com.caldetro.zhwyseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppStart;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ReviseGoodsActivityTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test keeps one test's saves from reaching the next. host also resets
		// MyApplication.user and sellerrole, undoing tests that change them.
		server = AppStart.host();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * item indexes the server's goods list. The activity receives that GoodsObject as the extra
	 * mGoodsObject, and setup runs it through its start-up callbacks.
	 */
	private ReviseGoodsActivity open(int item) {
		return Robolectric.buildActivity(ReviseGoodsActivity.class, AppStart.intent(ReviseGoodsActivity.class,
				"mGoodsObject", AppStart.goods(server).get(item))).setup().visible().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/** Clicks 保存 and waits until the reply has been handled. */
	private static void save(Activity activity) throws InterruptedException {
		activity.findViewById(R.id.tv_add).performClick();
		// Covers both outcomes: success finishes the activity, and failure leaves it open with a
		// toast. settle stops at whichever comes first, or after 5 s. The latest toast persists
		// between calls, so a second save needs ShadowToast.reset first.
		AppStart.settle(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void opensTheItemWithItsPicture() throws Exception {
		ReviseGoodsActivity activity = open(0);
		// Price appears with two decimals, as 12.00.
		assertEquals("红富士苹果", text(activity, R.id.et_name));
		assertEquals("12.00", text(activity, R.id.et_pic));
		assertEquals("50", text(activity, R.id.et_number));
		assertEquals("产地直供,每份一斤", text(activity, R.id.et_remark));
		assertEquals("水果", text(activity, R.id.tv_type));
		// The three boxes follow the opened item's support flags.
		assertTrue(checked(activity, R.id.cb2));
		assertTrue(checked(activity, R.id.cb));
		assertFalse(checked(activity, R.id.cb1));
		// Save is visible for the role that host sets.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_add).getVisibility());
		ImageView picture = activity.findViewById(R.id.img_pic1);
		// The picture loads in the background. A width of 64 shows it came from the served file
		// rather than a placeholder.
		AppStart.settle(() -> picture.getBackground() != null);
		assertEquals(64, ((BitmapDrawable) picture.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void roleOneSellerGetsNoSaveAndAnItemWithoutPictureThePlaceholder() {
		// Set after host, so the role applies only to this test's activity.
		MyApplication.sellerrole = 1;
		ReviseGoodsActivity activity = open(1);
		assertFalse(checked(activity, R.id.cb2));
		assertTrue(checked(activity, R.id.cb));
		assertTrue(checked(activity, R.id.cb1));
		// Role 1 hides the save button.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_add).getVisibility());
		// getCreatedFromResId names the resource a drawable was made from; an item without a
		// picture gets u11.
		assertEquals(R.drawable.u11,
				shadowOf(activity.findViewById(R.id.img_pic1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void saveWithTheSamePriceStoresTheItemAndCloses() throws Exception {
		ReviseGoodsActivity activity = open(0);
		((EditText) activity.findViewById(R.id.et_name)).setText("青苹果");
		((EditText) activity.findViewById(R.id.et_pic)).setText("12");
		((CheckBox) activity.findViewById(R.id.cb)).setChecked(false);
		save(activity);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(101, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals("青苹果", server.item("101").getString("name"));
		assertEquals("0", server.item("101").getString("support_deliver"));
		// When no new picture was picked, img keeps the opened item's path.
		assertEquals("/upload/apple.png", server.item("101").getString("img"));
	}

	@Test
	public void saveWithANewPriceOnAPromotedItemAsksToSetThePromotionAgain() throws Exception {
		ReviseGoodsActivity activity = open(0);
		((EditText) activity.findViewById(R.id.et_pic)).setText("15");
		save(activity);
		assertEquals("修改成功,请重新设置该商品的促销活动", ShadowToast.getTextOfLatestToast());
		assertEquals(101, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals("15.00", server.item("101").getString("price"));
	}

	@Test
	public void saveNeedsANameAndANetwork() {
		ReviseGoodsActivity activity = open(0);
		((EditText) activity.findViewById(R.id.et_name)).setText("");
		activity.findViewById(R.id.tv_add).performClick();
		// An empty name is refused before the network is checked.
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_name)).setText("青苹果");
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Utils.getCurrentNetWork return false.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.findViewById(R.id.tv_add).performClick();
		assertEquals("请检查网络连接状态", ShadowToast.getTextOfLatestToast());
		// Neither refusal opened a dialog or closed the screen.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void saveRefusedOrUnreachableFails() throws Exception {
		ReviseGoodsActivity activity = open(0);
		// A seller id the server does not hold makes it refuse the update.
		MyApplication.user.id = "999";
		save(activity);
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With the server stopped, the request cannot connect, and the same failure toast appears.
		server.stop();
		save(activity);
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPickedCategoryIsShownAndSaved() throws Exception {
		ReviseGoodsActivity activity = open(0);
		activity.findViewById(R.id.tv_type).performClick();
		// Clicking tv_type opens a dialog whose list is filled from a background reply, hence the
		// wait for three rows.
		Dialog dialog = ShadowDialog.getShownDialogs().get(0);
		ListView list = dialog.findViewById(R.id.list_type);
		AppStart.settle(() -> list.getAdapter().getCount() == 3);
		assertEquals("蔬菜", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Picks position 1; the activity shows that category's name and closes the dialog.
		list.performItemClick(null, 1, 1);
		assertEquals("蔬菜", text(activity, R.id.tv_type));
		assertFalse(dialog.isShowing());
		save(activity);
		// The saved item takes the picked category's id and name.
		assertEquals("2", server.item("101").getString("category_goods_id"));
		assertEquals("蔬菜", server.item("101").getString("sname"));
	}

	@Test
	public void aPickedAndCroppedPictureIsShownUploadedAndSaved() throws Exception {
		ReviseGoodsActivity activity = open(0);
		ShadowActivity screen = shadowOf(activity);
		activity.findViewById(R.id.img_pic1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		// tv_photo in the chooser dialog starts the picker with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// receiveResult answers as the picker would. The activity then asks the crop action to
		// work on that same Uri.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The crop answer carries its bitmap under the extra data, and the activity shows it as
		// the ImageView's drawable.
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_pic1)).getDrawable()).getBitmap());
		CountDownLatch uploaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
		// upload that the crop result queued there has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
		assertTrue(uploaded.await(5, TimeUnit.SECONDS));
		save(activity);
		String img = server.item("101").getString("img");
		// The upload reply names a new .jpg path, and saving stores it as img.
		assertTrue(img, img.matches("/upload/.+\\.jpg"));
	}

	/** The camera screen itself is the device's; its answer is handed in as the device would. */
	@Test
	public void aCameraShotGoesToTheCropAndACancelStopsThere() {
		ReviseGoodsActivity activity = open(0);
		// Calling onActivityResult directly gives the camera's answer. For PHOTOHRAPH the activity
		// crops temp.jpg in external storage.
		activity.onActivityResult(ReviseGoodsActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), crop.getData());
		// A cancelled crop starts nothing further.
		activity.onActivityResult(ReviseGoodsActivity.PHOTORESOULT, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void backCloses() {
		ReviseGoodsActivity activity = open(0);
		// Back closes without a save.
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
