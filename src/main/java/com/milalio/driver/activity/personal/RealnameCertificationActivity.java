/*
 * Collects a real name, ID number and one cropped ID photo, and posts them as a JSON "data"
 * parameter to the user "verification" endpoint. Tapping the image view opens a popup offering
 * camera or gallery. Either source goes through the crop request. onActivityResult then shows the
 * returned bitmap in the image view and stores it as PNG Base64 in idsBase64Str. Submit validates
 * the fields and that string before sending. On success the name is saved to shared preferences
 * under "realName" and the screen closes.
 */
package com.milalio.driver.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.VerificationBean;
import com.milalio.driver.bean.request.VerificationRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.Base64Coder;
import com.milalio.driver.util.DensityUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.KeyBoardUtils;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 描述：实名认证界面
 */
public class RealnameCertificationActivity extends BaseActivity implements android.view.View.OnClickListener{
    // 请求码
    private static final int PHOTO_REQUEST_CAREMA = 3;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 4;// 裁剪
    /**
     * Used as the camera output file name and also sent as the bean's image name.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private EditText et_user_real_name;
    private EditText et_user_ids_num;
    private PopupWindow addPicPop;
    private TextView tv_ope;
    /**
     * Stays null until a crop result arrives, and submission is refused until it is set.
     */
    private String idsBase64Str;
    private View parent;
    private Button bt_camera;
    private Button bt_pic;
    private Button bt_quit;
    /**
     * Only assigned when the camera is chosen and storage is present; the crop result deletes it.
     */
    private File tempFile;
    private ImageView iv_ids_phone;

    @Override 
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_real_name_certification, null);
        // The root layout doubles as the popup's anchor view.
        parent = view;
    }

    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        tv_ope = getView(R.id.tv_ope);
        
        et_user_real_name = getView(R.id.et_user_real_name);
        et_user_ids_num = getView(R.id.et_user_ids_num);
        iv_ids_phone = getView(R.id.iv_ids_phone);
        
        // The submit listener is attached here, while the photo view's listener is attached in
        // addListener.
        tv_ope.setOnClickListener(this);
    }

    @Override
    protected void addListener() {
        iv_ids_phone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title.setText("实名认证");
        tv_ope.setText("提交");
        tv_ope.setVisibility(View.VISIBLE);
    }
    

    /**
     * Only the first failing check is toasted. For example, an empty name stops the flow before
     * the ID number is even looked at.
     */
    private void verificationProcess() {
        if(StringUtil.isEmpty(et_user_real_name.getText().toString())){
            ToastUtil.showLengthShort(currActivity, "用户姓名不能为空!");
        }else if(StringUtil.isEmpty(et_user_ids_num.getText().toString())){
            ToastUtil.showLengthShort(currActivity, "身份证号不能为空!");
        }else if(!StringUtil.isIDNum(et_user_ids_num.getText().toString())){
            ToastUtil.showLengthShort(currActivity, "身份证号格式不正确!");
        }else if(StringUtil.isEmpty(idsBase64Str)){
            ToastUtil.showLengthShort(currActivity, "请添加身份证图片!");
        }else{
            VerificationBean verificationBean = new VerificationBean();
            // Account, device token, user id and token are read from the static ConstantValues and
            // must be set beforehand.
            verificationBean.setAccount(ConstantValues.account);
            verificationBean.setDevicetoken(ConstantValues.deviceToken);
            verificationBean.setId(ConstantValues.userId);
            verificationBean.setIdcard(et_user_ids_num.getText().toString());
            verificationBean.setIdcardImage(idsBase64Str);
            verificationBean.setRealname(et_user_real_name.getText().toString());
            verificationBean.setToken(ConstantValues.token);
            verificationBean.setImageName(PHOTO_FILE_NAME);
            verificaitonRealname(verificationBean);
        }
    }
    
    private void verificaitonRealname(VerificationBean verification){
        // The bean is wrapped in VerificationRequest and serialized to JSON as the single "data"
        // field.
        String url = AppUtil.getUserUrl("verification");
        VerificationRequest verificationRequest = new VerificationRequest(verification);
        RequestParams params = new RequestParams();
        params.put("data", verificationRequest.parseToJson());
        LogUtil.i(TAG,url);
        HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG,responseString);
                Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
                if (response != null) {
                    // Status code "100" is the only success case. The typed name is stored under
                    // "realName" before the screen closes; any other code shows the server
                    // message.
                    if ("100".equals(response.getMeta().getStatuscode())) {
                        SharedPreferenceUtil.save(currActivity, "realName", et_user_real_name.getText().toString());
                        ToastUtil.showLengthShort(currActivity, "认证信息提交成功!");
                        finish();
                    } else {
                        ToastUtil.showLengthShort(currActivity, response.getMeta().getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {// 相册
            if (data != null) {
                Uri uri = data.getData();
                // A gallery pick is passed straight to crop; a missing intent is ignored.
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {// 拍摄
            // tempFile is assigned in camera only when storage is present, so the same check
            // guards its use here (it is kept in the saved state when the screen is recreated).
            if (AppUtil.hasSdcard()) {
                // The camera wrote to tempFile through EXTRA_OUTPUT, so that file's URI is what
                // gets cropped.
                crop(Uri.fromFile(tempFile));
            } else {
                ToastUtil.showLengthShort(this, "未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
            // 裁剪完成, 删除相机拍的证件照片
            if (tempFile != null) {
                // The cropped bitmap returns inline in the "data" extra, so the captured file is
                // no longer needed; delete just returns false if the file is already gone.
                tempFile.delete();
            }
            if (data != null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // The preview is updated before encoding, and the Base64 string is then
                    // replaced with the latest crop.
                    iv_ids_phone.setImageBitmap(bitmap);
                    // 转化为字符串保存
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    idsBase64Str = Base64Coder.encodeLines(baos.toByteArray());
                    try {
                        // Closing a ByteArrayOutputStream releases nothing; the try block exists
                        // only for the checked IOException.
                        baos.close();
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
        tempFile = (File) savedInstanceState.getSerializable("tempFile");
    }

    @Override
    public void onClick(View v) {
        // One listener serves the photo view, the popup's three buttons and the submit text.
        switch (v.getId()) {
        case R.id.iv_ids_phone:// 身份证
            // Both text fields have their keyboard closed so it does not cover the popup.
            KeyBoardUtils.closeKeybord(et_user_ids_num, currActivity);
            KeyBoardUtils.closeKeybord(et_user_real_name, currActivity);
            showDialog();
            break;
        case R.id.bt_camera:// 相机
            camera();
            break;
        case R.id.bt_pic:// 相册
            gallery();
            break;
        case R.id.bt_quit:// 取消
            if (addPicPop != null && addPicPop.isShowing()) {
                // The exit animation replaces the entrance style just before dismissing.
                addPicPop.setAnimationStyle(R.anim.push_camera_out);
                addPicPop.dismiss();
            }
            break;
        case R.id.tv_ope:
            verificationProcess();
            break;
        default:
            break;
        }
    }

    // 从相机获取
    private void camera() {
        // The popup is closed before the camera opens.
        if (addPicPop != null && addPicPop.isShowing()) {
            addPicPop.setAnimationStyle(R.anim.push_camera_out);
            addPicPop.dismiss();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without storage no output location is given, and the result branch then only shows the
        // no-card toast.
        if (AppUtil.hasSdcard()) {
            // Fixed name in the app's own external files folder, not the shared storage root, so
            // each capture overwrites the previous one; the crop result deletes it.
            tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    // 从相册获取
    private void gallery() {
        if (addPicPop != null && addPicPop.isShowing()) {
            addPicPop.setAnimationStyle(R.anim.push_camera_out);
            addPicPop.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 添加图片弹出框
     */
    protected void showDialog() {
        // Every call inflates a new popup and rebinds the three buttons to this activity's
        // onClick.
        View convertView = View.inflate(this, R.layout.camera_pic_popwindow, null);
        bt_camera = (Button) convertView.findViewById(R.id.bt_camera);
        bt_pic = (Button) convertView.findViewById(R.id.bt_pic);
        bt_quit = (Button) convertView.findViewById(R.id.bt_quit);
        bt_camera.setOnClickListener(this);
        bt_pic.setOnClickListener(this);
        bt_quit.setOnClickListener(this);

        addPicPop = new PopupWindow(convertView);
        addPicPop.setHeight(LayoutParams.WRAP_CONTENT);
        addPicPop.setWidth(LayoutParams.MATCH_PARENT);
        addPicPop.setBackgroundDrawable(new BitmapDrawable());
        addPicPop.setFocusable(true);
        addPicPop.setAnimationStyle(R.anim.push_camera_in);
        // Centred, then pushed down by a y offset of the full screen height.
        addPicPop.showAtLocation(parent, Gravity.CENTER, 0, DensityUtil.getScreenHeight(getWindowManager()));
    }

    // 裁剪图片
    private void crop(Uri uri) {
        // Requests a square 250 by 250 crop returned inline as the "data" extra, which the crop
        // branch of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
