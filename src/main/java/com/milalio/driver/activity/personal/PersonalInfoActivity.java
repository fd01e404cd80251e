/*
 * Shows the driver's profile (avatar, name, gender, region, certification status, bound phone)
 * from values in shared preferences, re-reading them on every resume. Tapping a row opens an
 * editing screen, a region picker fragment, or a popup offering camera or gallery for the avatar.
 * An avatar request chains through onActivityResult: a gallery or camera result goes to crop(),
 * and the crop result is PNG-compressed, Base64-encoded and posted to the server. A region choice
 * is posted to a second endpoint. On status code "100", both uploads update the view and the
 * stored preference; tempFile links camera() to the camera result and survives recreation through
 * the saved state.
 */
package com.milalio.driver.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.depart.SelectFragment;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.request.UpdateInfoRequest;
import com.milalio.driver.bean.request.UserInfoBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.Base64Coder;
import com.milalio.driver.util.DensityUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 类描述：个人信息页
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Root of the inflated layout, used as the anchor when the avatar popup is shown.
	 */
	private View parent;
	/**
	 * Replaced by each showDialog call; the camera, gallery and quit buttons dismiss it only when
	 * it is showing.
	 */
	private PopupWindow addPicPop;
	private File tempFile;
	private LinearLayout ll_title;
	private LinearLayout ll_personal_header;
	private LinearLayout ll_user_name;
	private LinearLayout ll_sex;
	private LinearLayout ll_address;
	private LinearLayout ll_real_name_attestation;
	private LinearLayout ll_bind_phone;
	private ImageView iv_user_header;
	private TextView tv_user_name;
	private TextView tv_sex;
	private TextView tv_address;
	private TextView tv_is_resure;
	private TextView tv_bind_phone;
	private Button bt_camera, bt_pic, bt_quit;
	/**
	 * Province names taken from the application object; entry i of cityNameList holds the cities
	 * of entry i here, so the picker indexes both lists with the same position.
	 */
	private List<String> proNameList;
	private ArrayList<ArrayList<String>> cityNameList;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Kept between the crop result and the upload response so the success handler can decode the
	 * exact bytes that were sent.
	 */
	private String headsBase64Str;
	/**
	 * The three request codes must stay distinct because onActivityResult picks its branch by code
	 * alone.
	 */
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CAREMA = 3;// 照相获取
	private final static int PHOTO_REQUEST_CUT = 4;// 结果
	/**
	 * Indexed by the stored "certification" value ("0" gives index 0, "1" gives index 1), and
	 * compared with the label text in onClick.
	 */
	private String[] statusStr = { "未认证", "已认证" };

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// Inflated without a parent and stored both in the base-class view field and in parent.
		view = inflater.inflate(R.layout.activity_personal_info, null);
		parent = view;
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);

		ll_title = getView(R.id.ll_title);

		ll_personal_header = getView(R.id.ll_personal_header);

		ll_user_name = getView(R.id.ll_user_name);

		ll_sex = getView(R.id.ll_sex);

		ll_address = getView(R.id.ll_address);

		ll_real_name_attestation = getView(R.id.ll_real_name_attestation);

		ll_bind_phone = getView(R.id.ll_bind_phone);

		iv_user_header = getView(R.id.iv_user_header);

		tv_user_name = getView(R.id.tv_user_name);

		tv_sex = getView(R.id.tv_sex);

		tv_address = getView(R.id.tv_address);

		tv_is_resure = getView(R.id.tv_is_resure);

		tv_bind_phone = getView(R.id.tv_bind_phone);
	}

	@Override
	protected void addListener() {
		ll_personal_header.setOnClickListener(this);
		ll_user_name.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_real_name_attestation.setOnClickListener(this);
		ll_bind_phone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("个人信息");

		// Both lists come from the application object and may be null; showPopListMenu checks only
		// proNameList.
		proNameList = ((MyApplication) getApplication()).proNameList;
		cityNameList = ((MyApplication) getApplication()).cityNameList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch requires RESULT_OK, so a cancelled pick, capture or crop is ignored and
		// leaves the avatar unchanged.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// The gallery result carries a content URI, which is passed straight to the crop
				// screen.
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
			if (AppUtil.hasSdcard()) {
				// The camera result carries no image data, so the photo is read from tempFile,
				// which camera() set only when external storage was available (kept in the saved
				// state when the screen is recreated while the camera is open).
				crop(Uri.fromFile(tempFile));
			} else {
				ToastUtil.showLengthShort(this, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
			// 裁剪完成, 删除相机拍的照片
			if (tempFile != null) {
				tempFile.delete();
			}
			if (data != null) {
				// The cropped image comes back as a bitmap extra because crop() requested
				// return-data instead of an output file.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					iv_user_header.setImageBitmap(bitmap);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

					// Base64编码
					headsBase64Str = Base64Coder.encodeLines(os.toByteArray());

					// The upload runs asynchronously; the avatar is already shown locally and is
					// set again from headsBase64Str when the server confirms.
					this.updateUserHeadImage(new UserInfoBean(ConstantValues.userId, ConstantValues.token, ConstantValues.account, headsBase64Str));

					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机打开时本页可能被系统回收重建, 保存照片文件
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// tempFile is read back here so a camera result that arrives after the activity is
		// recreated can still find the photo.
		tempFile = (File) savedInstanceState.getSerializable("tempFile");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Values saved to preferences while another screen was open show up here when the user
		// returns.
		showUserInfo();
	}

	private void showUserInfo() {
		// The avatar loads from the stored URL; updateUserHeadImage replaces that URL after a
		// successful upload.
		ImageLoader.getInstance().displayImage((String) SharedPreferenceUtil.get(currActivity, "userHeadImg", ""), iv_user_header, ConstantValues.user_header_options);

		// The nickname is preferred and the telephone is the fallback; when both are empty, the
		// previous text is left unchanged.
		if (!StringUtil.isEmpty((String) SharedPreferenceUtil.get(currActivity, "nickName", ""))) {
			tv_user_name.setText((String) SharedPreferenceUtil.get(currActivity, "nickName", ""));
		} else if (!StringUtil.isEmpty((String) SharedPreferenceUtil.get(currActivity, "telephone", ""))) {
			tv_user_name.setText((String) SharedPreferenceUtil.get(currActivity, "telephone", ""));
		}

		// Only "0" shows 男 and any other value shows 女, so a missing gender, which defaults to
		// "0", shows 男.
		tv_sex.setText("0".equals(SharedPreferenceUtil.get(currActivity, "gender", "0")) ? "男" : "女");

		tv_address.setText((String) SharedPreferenceUtil.get(currActivity, "address", ""));

		String status = (String) SharedPreferenceUtil.get(currActivity, "certification", "0");
		// The stored string becomes an index with 0 as the fallback, e.g. "1" gives statusStr[1],
		// 已认证.
		tv_is_resure.setText(statusStr[StringUtil.toInt(status, 0)]);

		tv_bind_phone.setText((String) SharedPreferenceUtil.get(currActivity, "mobile", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personal_header:
			showDialog();

			break;
		case R.id.ll_user_name:
			Intent intent = new Intent(getApplicationContext(), ModifyUsernameActivity.class);
			// The currently displayed name, which may be the telephone fallback, is passed to the
			// edit screen.
			intent.putExtra("name", this.tv_user_name.getText().toString());
			this.startActivity(intent);

			break;
		case R.id.ll_sex:
			Intent intentSex = new Intent(getApplicationContext(), ModifySexActivity.class);
			// Gender is passed as an int, with 0 used when the stored value does not convert.
			intentSex.putExtra("sex", StringUtil.toInt((String) SharedPreferenceUtil.get(currActivity, "gender", "0"), 0));
			this.startActivity(intentSex);

			break;
		case R.id.ll_address:
			showPopListMenu(R.id.ll_address);

			break;
		case R.id.ll_real_name_attestation:
			// Only a certified user gets feedback; an uncertified tap does nothing.
			if (statusStr[1].equals(tv_is_resure.getText().toString())) {
				ToastUtil.showLengthShort(currActivity, "已完成认证");
			}

			break;
		case R.id.ll_bind_phone:
			this.startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));

			break;
		// These three ids belong to the popup buttons, which showDialog registers with this same
		// listener.
		case R.id.bt_camera:
			camera();

			break;
		case R.id.bt_pic:
			gallery();

			break;
		case R.id.bt_quit:
			if (addPicPop != null && addPicPop.isShowing()) {
				// The exit animation is set just before dismissing so the popup leaves with it.
				addPicPop.setAnimationStyle(R.anim.push_camera_out);
				addPicPop.dismiss();
			}

			break;
		}
	}

	@SuppressLint("NewApi")
	private void showPopListMenu(final int id) {
		// The title bar's left and top positions are handed to the fragment as its placement.
		int[] location = new int[2];
		location[0] = ll_title.getLeft();
		location[1] = ll_title.getTop();
		FragmentManager fm = getFragmentManager();
		final SelectFragment sf = SelectFragment.newInstance(location);
		FragmentTransaction ft = fm.beginTransaction();
		// The tag "choiceSubject" is what onBackPressed looks up to give the picker the first
		// chance at a back press.
		ft.add(R.id.fl_location_fragment, sf, "choiceSubject");
		ft.addToBackStack(null);
		ft.commit();

		// With no province data, the fragment is still added but gets no items or listeners.
		if (proNameList != null) {
			sf.setMenuData(proNameList);
			sf.setOnMenuItemClickListener(new SelectFragment.MenuItemClickListener() {
				@Override
				public void onMenuItemClick(AdapterView<?> parent, View view, int menuPosition, long rowId) {
					// A province click marks its position and loads that province's cities into
					// the second list.
					sf.getMenuAdapter().checked(menuPosition);
					sf.setSubjectData(cityNameList.get(menuPosition));
				}
			});
			sf.setOnSubjectItemClickListener(new SelectFragment.SubjectItemClickListener() {
				@Override
				public void onSubjectItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					sf.exitAnim();
					switch (id) {
					case R.id.ll_address:
						// The address is the marked province name joined directly to the chosen
						// city name, e.g. "P" and "C" give "PC"; the extra constructor arguments
						// are passed as null.
						updateUserAddress(new UserInfoBean(ConstantValues.userId, null, null, null, proNameList.get(sf.getMenuAdapter().getMarkPosition()) + sf.getSubjectList().get(position), ConstantValues.token, ConstantValues.account));
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		Fragment fg = getFragmentManager().findFragmentByTag("choiceSubject");
		// Normal back handling runs when no picker is attached or when the picker's own
		// onBackPressed returns false.
		if (fg == null || (fg != null && !((SelectFragment) fg).onBackPressed())) {
			super.onBackPressed();
		}
	}

	// 更新用户头像
	private void updateUserHeadImage(UserInfoBean userInfoBean) {
		String url = AppUtil.getUserUrl("updateImage");

		RequestParams params = new RequestParams();
		// The bean is wrapped in an UpdateInfoRequest and sent as JSON in the single form field
		// "data".
		params.put("data", new UpdateInfoRequest(userInfoBean).parseToJson());

		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true, "正在上传用户头像") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);

				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (response != null) {
					// "100" is the only status treated as success; any other code shows the
					// server's message, and an unparsed response shows nothing.
					if ("100".equals(response.getMeta().getStatuscode())) {
						// 更新头像UI
						ToastUtil.showLengthShort(currActivity, "用户头像修改成功!");

						// The avatar is rebuilt from the Base64 string that was sent, not from the
						// server response.
						byte[] headByte = Base64Coder.decodeLines(headsBase64Str);
						Bitmap bitmap = BitmapFactory.decodeByteArray(headByte, 0, headByte.length);
						iv_user_header.setImageBitmap(bitmap);
						// 保存新头像地址 (服务器返回), 之后onResume不再显示旧头像
						SharedPreferenceUtil.save(currActivity, "userHeadImg", AppUtil.getImageUrl(response.getData()));
					} else {
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}

	// 更新用户地址
	private void updateUserAddress(final UserInfoBean userInfoBean) {
		String url = AppUtil.getUserUrl("updateAddress");

		RequestParams params = new RequestParams();
		// The request is built the same way as in updateUserHeadImage, with the new address inside
		// the bean.
		params.put("data", new UpdateInfoRequest(userInfoBean).parseToJson());

		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());

		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true, "正在更新信息") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);

				Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				if (response != null) {
					if ("100".equals(response.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "用户地区修改成功!");

						// The address is saved so that the next showUserInfo shows the same value.
						SharedPreferenceUtil.save(currActivity, "address", userInfoBean.getAddress());// 保存用户地区

						tv_address.setText(userInfoBean.getAddress() + "");
					} else {
						ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
					}
				}
			}
		});
	}

	private void camera() {
		// The chooser popup is closed before the camera opens.
		if (addPicPop != null && addPicPop.isShowing()) {
			addPicPop.setAnimationStyle(R.anim.push_camera_out);
			addPicPop.dismiss();
		}

		// Without external storage, the intent gets no EXTRA_OUTPUT and tempFile keeps its earlier
		// value.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (AppUtil.hasSdcard()) {
			// Every capture writes to the same file in the app's own external files folder, not the
			// shared storage root, replacing the previous photo; the crop result deletes it.
			tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// The photo is handled by onActivityResult under PHOTO_REQUEST_CAREMA.
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	private void gallery() {
		if (addPicPop != null && addPicPop.isShowing()) {
			addPicPop.setAnimationStyle(R.anim.push_camera_out);
			addPicPop.dismiss();
		}

		// The pick intent is restricted to images; the chosen image's URI comes back in the result
		// data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	protected void showDialog() {
		// Each call inflates a fresh layout and rebinds the three buttons, so the button fields
		// always point at the latest popup.
		View view = View.inflate(this, R.layout.camera_pic_popwindow, null);
		bt_camera = (Button) view.findViewById(R.id.bt_camera);
		bt_pic = (Button) view.findViewById(R.id.bt_pic);
		bt_quit = (Button) view.findViewById(R.id.bt_quit);
		bt_camera.setOnClickListener(this);
		bt_pic.setOnClickListener(this);
		bt_quit.setOnClickListener(this);

		addPicPop = new PopupWindow(view);
		addPicPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		addPicPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// A background is set together with focusable so a touch outside the popup can close it.
		addPicPop.setBackgroundDrawable(new BitmapDrawable());
		addPicPop.setFocusable(true);
		addPicPop.setAnimationStyle(R.anim.push_camera_in);
		// The popup is centered, then shifted down by the screen height as measured through
		// DensityUtil.
		addPicPop.showAtLocation(parent, Gravity.CENTER, 0, DensityUtil.getScreenHeight(getWindowManager()));
	}

	private void crop(Uri uri) {
		// Asks for a square 1:1 crop scaled to 250 by 250 and returned as a bitmap extra, which
		// the PHOTO_REQUEST_CUT branch reads as "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
