/*
 * Lets a seller edit one goods item received as the "mGoodsObject" intent extra, then send the
 * changes to the server as an "UpGoodsInfo" request. initView fills the form from that object and
 * onClick checks it before setGoodsInfo builds the request. A new picture can come from the camera
 * or the gallery; it is cropped, saved to storage and uploaded, and the returned server path goes
 * into serverFile. The goods type can be changed through a dialog filled by a "getsellertype"
 * request. After a save, a price that differs from the stored one triggers a "getGoodsNewPrice"
 * request before the screen closes with RESULT_CODE.
 */
package com.caldetro.zhwyseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.zhwyseller.adapter.GoodsTypeAdapter;
import com.caldetro.zhwyseller.model.CommentListObject;
import com.caldetro.zhwyseller.model.CommentObject;
import com.caldetro.zhwyseller.model.GoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.UploadImageService;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReviseGoodsActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_add;
	private CheckBox cb,cb1,cb2;
	/**
	 * Shared by every request and the upload task: each starts it with show(), and each callback
	 * dismisses it and sets it back to null.
	 */
	private ProgressDialog progressDialog = null;

	
	private ImageView img_pic1;
	/**
	 * Holds the values shown when the screen opens; setGoodsInfo falls back to its img and
	 * category_goods_id when no new ones were chosen.
	 */
	private GoodsObject mGoodsObject;
	private TextView tv_type;
	private EditText et_name,et_pic,et_number,et_remark;
	/**
	 * Equals Activity.RESULT_CANCELED (0), so onActivityResult ignores cancelled camera, gallery
	 * and crop screens.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Bitmap bitmap;
	/**
	 * Type id picked in the type dialog; it stays empty until an item is tapped.
	 */
	private String id="";
	private String serverFile = "";
	final int RESULT_CODE = 101;
	private TextView tv_camera, tv_photo;
	private CommentListObject mCommentListObject;
	private ListView list_type;
	private GoodsTypeAdapter mGoodsTypeAdapter;
	/**
	 * Shared by the type list and the price check: each callback replaces it with the parsed
	 * response list, so onItemClick indexes into the latest list.
	 */
	private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();
	/**
	 * Each flag starts at "0", and each save sets it from its checkbox.
	 */
	private String support_deliver="0",
						support_appointment="0",
						support_order="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisegoods);
		// Listeners are attached after initView because they need the views it looks up.
		initView();
		initListnner();
	}
	
	private void initView() {
		mGoodsObject=(GoodsObject) getIntent().getSerializableExtra("mGoodsObject");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_type = (TextView) findViewById(R.id.tv_type);
		img_pic1=(ImageView) findViewById(R.id.img_pic1);
		et_name=(EditText) findViewById(R.id.et_name);
		et_pic=(EditText) findViewById(R.id.et_pic);
		et_number=(EditText) findViewById(R.id.et_number);
		et_remark=(EditText) findViewById(R.id.et_remark);
		tv_add = (TextView) findViewById(R.id.tv_add);
		cb=(CheckBox) findViewById(R.id.cb);
		cb1=(CheckBox) findViewById(R.id.cb1);
		cb2=(CheckBox) findViewById(R.id.cb2);
		// Only the exact string "1" checks a box; any other value leaves it unchecked.
		if(mGoodsObject.support_order.equals("1")){
			cb2.setChecked(true);
		}else{
			cb2.setChecked(false);
		}
		if(mGoodsObject.support_deliver.equals("1")){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		if(mGoodsObject.support_appointment.equals("1")){
			cb1.setChecked(true);
		}else{
			cb1.setChecked(false);
		}
		tv_type.setText(mGoodsObject.sname);
		et_name.setText(mGoodsObject.name);
		et_pic.setText(mGoodsObject.price);
		et_number.setText(mGoodsObject.quantity);
		et_remark.setText(mGoodsObject.description);
		// Sellers with role 1 get no save action.
		if(MyApplication.sellerrole==1){
			tv_add.setVisibility(View.GONE);
		}
		// The download callback sets the image as the background, which is where the placeholder
		// u11 also goes.
		if (mGoodsObject.img != null && !mGoodsObject.img.equals("")) {
			MyApplication.downloadImage.addTask(mGoodsObject.img, img_pic1,
					new DownloadImage.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap, String url) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_pic1.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callbackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_pic1.setBackgroundDrawable(drawable);
							}
						}
					});
		} else {
			img_pic1.setBackgroundResource(R.drawable.u11);
		}

		// Runs the download queue, which gets a task only when the goods item has a picture URL.
		MyApplication.downloadImage.doTask();
	}
	
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		img_pic1.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add:
			// Name, price and quantity must be non-empty, and the first empty one stops the save
			// with a toast; the remark may be empty.
			if(et_name.getText().toString().equals("")){
				Toast.makeText(this, "请输入商品名称", Toast.LENGTH_LONG).show();
				break;
			}
			if(et_pic.getText().toString().equals("")){
				Toast.makeText(this, "请输入商品价格", Toast.LENGTH_LONG).show();
				break;
			}
			if(et_number.getText().toString().equals("")){
				Toast.makeText(this, "请输入商品数量", Toast.LENGTH_LONG).show();
				break;
			}
			// Maps cb to delivery, cb1 to appointment and cb2 to ordering, giving "1" for checked
			// and "0" otherwise.
			if(cb.isChecked()){
				support_deliver = "1";
			}else{
				support_deliver = "0";
			}
			if(cb1.isChecked()){
				 support_appointment = "1";
			}else{
				 support_appointment = "0";
			}
			if(cb2.isChecked()){
				 support_order = "1";
			}else{
				 support_order = "0";
			}
			setGoodsInfo();
			break;
		case R.id.img_pic1:
			showPictureDialog();
			break;
		case R.id.tv_type:
			showTypeDialog();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Runs only when Utils reports a network connection. The request is a list of name/value
	 * pairs, where "fun" names the server action and seller_id comes from the logged-in user.
	 */
	private void setGoodsInfo() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			String goodpic;
			// serverFile stays empty until an upload of a new picture succeeds, so until then the
			// current picture URL is sent again.
			if(serverFile.equals("")){
				goodpic=mGoodsObject.img;
			}else{
				goodpic=serverFile;
			}
			String typeid;
			// With no type picked in the dialog, the current category id is sent again.
			if(id.equals("")){
				typeid=mGoodsObject.category_goods_id;
			}else{
				typeid=id;
			}
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "UpGoodsInfo" };
		String[] idParam = { "id", mGoodsObject.id };
		String[] nameParam = { "name", et_name.getText().toString() };
		String[] categoryParam = { "category_goods_id", typeid };
		String[] priceParam = { "price", et_pic.getText().toString() };
		String[] quantityParam = { "quantity", et_number.getText().toString() };
		String[] descriptionParam = { "description", et_remark.getText().toString() };
		String[] imgParam = { "img", goodpic };
		String[] orderParam = { "support_order", support_order };
		String[] deliverParam = { "support_deliver", support_deliver };
		String[] appointmentParam = { "support_appointment", support_appointment };
		String[] member_idParam = { "seller_id", MyApplication.user.id };
		params.add(methodParam);
		params.add(idParam);
		params.add(nameParam);
		params.add(categoryParam);
		params.add(priceParam);
		params.add(quantityParam);
		params.add(descriptionParam);
		params.add(imgParam);
		params.add(orderParam);
		params.add(deliverParam);
		params.add(appointmentParam);
		params.add(member_idParam);
		// The dialog stays until setGoodsInfo_callbackListener dismisses it.
		progressDialog = ProgressDialog.show(ReviseGoodsActivity.this, null,
				"正在加载", false);
		progressDialog.setCancelable(true);
		HttpConnection httpConnection = new HttpConnection();
		httpConnection.get(Constant.URL, params, setGoodsInfo_callbackListener);
		} else {

			Toast.makeText(ReviseGoodsActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}
	
	private HttpConnection.CallbackListener setGoodsInfo_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String str) {
			Log.d("返回数据", str);

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// The literal "fail" means the request failed; any other body counts as success only
			// if it contains "OK".
			if (!str.equals("fail")) {
				if (str.indexOf("OK") != -1) {
					// The entered price is formatted to two decimals before the comparison, so
					// "12.5" becomes "12.50" and matches a stored "12.50"; a stored "12.5" would
					// not match and leads to getGoodsNewPrice.
					DecimalFormat df = new DecimalFormat( "##0.00" ); 
					double number=Double.valueOf(et_pic.getText().toString());
					String price=df.format(number);
					if(mGoodsObject.price.equals(price)){
						Toast.makeText(ReviseGoodsActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						setResult(RESULT_CODE, intent);
						finish();
					}else{
						getGoodsNewPrice();
					}
				} else {
					Toast.makeText(ReviseGoodsActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}
			} else {
				
				Toast.makeText(ReviseGoodsActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	
	/**
	 * Shows a two-option dialog. Each option starts a screen for a result and closes the dialog,
	 * and onActivityResult continues the flow by request code.
	 */
	private void showPictureDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.renwufabu_shooting);
		tv_camera = (TextView) window.findViewById(R.id.tv_camera);
		tv_photo = (TextView) window.findViewById(R.id.tv_photo);
		tv_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				// With EXTRA_OUTPUT set, the photo goes to temp.jpg, which onActivityResult reads
				// back instead of the returned intent.
				startActivityForResult(intent, PHOTOHRAPH);
				dlg.cancel();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("OnActivityResult", "**********************coming!");
		// Stops on any cancelled result before super.onActivityResult is reached.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			System.out.println("------------------------" + picture.getPath());
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// With return-data set in startPhotoZoom, the cropped bitmap arrives in the "data"
			// extra of the intent.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";

				// 保存到SD卡中
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");// 这里返回的是Bitmap对象
				FileOutputStream out = null;
				// Creates the folder if needed; the file is named from the current time in
				// "yyyyMMdd_hhmmss" form plus ".jpg".
				File file = new File("/sdcard/myImage/");
				file.mkdirs();
				String filename = "/sdcard/myImage/" + name;
				try {
					out = new FileOutputStream(filename);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				File file2 = new File(filename);
				
				// Shows the cropped bitmap right away, as the image content over the background
				// set in initView.
				img_pic1.setImageBitmap(photo);
				// Runs off the UI thread behind a loading dialog that holds off saving until the
				// resulting server path is set.
				new UploadAsyncTask().execute(file2);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Asks the crop screen for a square image of 64 by 64 pixels, returned in the result intent.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/**
	 * The adapter starts on the current list, which is then cleared so old entries disappear. The
	 * callback later swaps in a new adapter with the server's list.
	 */
	private void showTypeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.item_type);
		list_type=(ListView) window.findViewById(R.id.list_type);
		mGoodsTypeAdapter = new GoodsTypeAdapter(ReviseGoodsActivity.this, commetlist);
		list_type.setAdapter(mGoodsTypeAdapter);
		commetlist.clear();
		getSellerTypes();
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener's own id parameter hides the field, so the field is named through
				// the outer instance.
				ReviseGoodsActivity.this.id=commetlist.get(position).id;
				tv_type.setText(commetlist.get(position).name);
				dlg.cancel();
			}
		});
		
	}
	
/**
 * Asks for the types of the logged-in seller. Without a network it shows only a toast, and the
 * dialog stays empty.
 */
public void getSellerTypes() {
		
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getsellertype" };
			String[] idParam = { "id", MyApplication.user.id };
			params.add(methodParam);
			params.add(idParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			HttpConnection httpConnection = new HttpConnection();
			httpConnection.get(Constant.URL, params, getSellerTypes_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	
	private HttpConnection.CallbackListener getSellerTypes_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String str) {
			Log.d("返回数据", str);
			
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if (!str.equals("fail")) {
				// fastjson maps the body into meta and response; the list is shown only when
				// meta's message is "OK" and the list has entries.
				mCommentListObject=JSON.parseObject(str, CommentListObject.class);
				commetlist = mCommentListObject
						.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					
					if (commetlist.size() > 0) {
					mGoodsTypeAdapter = new GoodsTypeAdapter(ReviseGoodsActivity.this, commetlist);
					list_type.setAdapter(mGoodsTypeAdapter);
					}
				}
				
			}
		}
	};

	
	/**
	 * Fetches the item's new price data after a save that changed the price. Its callback closes
	 * the screen.
	 */
	public void getGoodsNewPrice() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getGoodsNewPrice" };
			String[] idParam = { "id", mGoodsObject.id };
			params.add(methodParam);
			params.add(idParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			HttpConnection httpConnection = new HttpConnection();
			httpConnection.get(Constant.URL, params, getGoodsNewPrice_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	
	private HttpConnection.CallbackListener getGoodsNewPrice_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String str) {
			Log.d("返回数据", str);
			
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// Without "fail", a non-empty newprice asks the seller to set the item's promotion
			// again; an empty one shows plain success, and a null newprice shows no toast.
			if (!str.equals("fail")) {
				mCommentListObject=JSON.parseObject(str, CommentListObject.class);
				commetlist = mCommentListObject
						.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					
					if (commetlist.size() > 0) {
					
						if (commetlist.get(0).newprice != null) {
							if (commetlist.get(0).newprice.equals("")) {
								Toast.makeText(ReviseGoodsActivity.this, "修改成功", Toast.LENGTH_LONG).show();
								
							}else {
								Toast.makeText(ReviseGoodsActivity.this, "修改成功,请重新设置该商品的促销活动", Toast.LENGTH_LONG).show();
							}
							
						}
					}
				}
				
			}
			// Runs on every response, including "fail", so the screen always closes with
			// RESULT_CODE once the price request returns.
			Intent intent = new Intent();
			setResult(RESULT_CODE, intent);
			finish();
		}
		
	};
	
	
	/**
	 * Uploads the first file to Constant.API and stores the returned server path in serverFile,
	 * showing a loading dialog that can't be cancelled meanwhile.
	 */
	class UploadAsyncTask extends AsyncTask<File, String, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ReviseGoodsActivity.this, null, "正在加载", false);
		}

		@Override
		protected String doInBackground(File... arg0) {
			// Runs off the UI thread and writes serverFile directly; setGoodsInfo reads it on the
			// UI thread.
			serverFile = UploadImageService.uploadFile(arg0[0], Constant.API);
			System.out.println("---------serverFile------------" + serverFile);
			return serverFile;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
