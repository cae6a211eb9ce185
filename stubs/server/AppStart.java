/*
 * The start. Android is the host and Robolectric plays it here: this starts the platform server's
 * stand-in, points Constant at it, signs its seller in (sign-in's stand-in), opens both screens on
 * its data and prints what each shows. Run: mvn -q test -Dtest=AppStart
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravevik.seller.utils.Constant;
import com.caldetro.zhwyseller.MyApplication;
import com.caldetro.zhwyseller.R;
import com.caldetro.zhwyseller.ReviseGoodsActivity;
import com.caldetro.zhwyseller.ShopsActivity;
import com.caldetro.zhwyseller.model.GoodsObject;
import com.caldetro.zhwyseller.model.UserObject;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Starts the stand-in and points the app at it, with the stand-in's seller signed in. */
	public static PlatformServer host() throws Exception {
		PlatformServer server = new PlatformServer();
		Constant.URL = server.base() + "/json.aspx";
		Constant.API = server.base() + "/upload.aspx";
		Constant.DOWNLOAD = server.base();
		MyApplication.user = new UserObject();
		MyApplication.user.id = server.seller().getString("id");
		MyApplication.sellerrole = server.seller().getIntValue("role");
		return server;
	}

	public static ArrayList<GoodsObject> goods(PlatformServer server) {
		return new ArrayList<GoodsObject>(JSON.parseArray(server.goods().toJSONString(), GoodsObject.class));
	}

	public static Intent intent(Class<? extends Activity> screen, String name, java.io.Serializable extra) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(name, extra);
	}

	/** Runs the main looper while background requests answer, until done holds or 5 s pass. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		PlatformServer server = host();
		ArrayList<GoodsObject> goods = goods(server);
		Activity revise = Robolectric.buildActivity(ReviseGoodsActivity.class,
				intent(ReviseGoodsActivity.class, "mGoodsObject", goods.get(0))).setup().visible().get();
		Activity shops = Robolectric.buildActivity(ShopsActivity.class,
				intent(ShopsActivity.class, "list", goods)).setup().visible().get();
		ImageView picture = revise.findViewById(R.id.img_pic1);
		ListView list = shops.findViewById(R.id.list);
		settle(() -> picture.getBackground() != null
				&& list.getChildAt(0).findViewById(R.id.img).getBackground() != null);
		System.out.println("== 修改商品 (" + goods.get(0).id + ")");
		print(revise.findViewById(android.R.id.content), "");
		System.out.println("== 选择商品");
		print(shops.findViewById(android.R.id.content), "");
		server.stop();
	}

	private static void print(View view, String indent) {
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String line = indent + view.getResources().getResourceEntryName(view.getId());
			if (view instanceof TextView) {
				line += " \"" + ((TextView) view).getText() + "\"";
			}
			if (view instanceof CompoundButton) {
				line += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
			}
			if (view.getBackground() instanceof BitmapDrawable) {
				BitmapDrawable picture = (BitmapDrawable) view.getBackground();
				line += " 图片 " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight();
			}
			System.out.println(view.getVisibility() == View.VISIBLE ? line : line + " (隐藏)");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
