/*
 * Shows one EmptyCarBean handed over in the intent as the serializable extra "emptyCarBean".
 * initData reads it and fills the views once through showData; nothing is fetched or sent.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class ShipperInoDetailActivity extends BaseActivity {

  private ImageView iv_car_user_header;
  private TextView tv_car_user_name;
  private TextView tv_distance;
  private TextView tv_start_location;
  private TextView tv_end_location;
  private TextView tv_end_date;
  private TextView tv_offer_price;
  private TextView tv_car_type;
  private TextView tv_num;
  private TextView tv_car_value;
  private TextView tv_release_time;

  private TextView tv_is_run_normal;
  private TextView tv_is_picking_car;
  private TextView tv_is_kepp_price;

  private EmptyCarBean emptyCarBean;

  @Override
  protected void setConvertView(Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.activity_shipper_info, null);
  }

  @Override
  protected void initView() {

    tv_title = getView(R.id.tv_title);

    iv_car_user_header = getView(R.id.iv_car_user_header);
    tv_car_user_name = getView(R.id.tv_car_user_name);
    tv_start_location = getView(R.id.tv_start_location);
    tv_end_location = getView(R.id.tv_end_location);
    tv_distance = getView(R.id.tv_distance);
    tv_end_date = getView(R.id.tv_end_date);
    tv_car_type = getView(R.id.tv_car_type);
    tv_num = getView(R.id.tv_num);
    tv_is_run_normal = getView(R.id.tv_is_run_normal);
    tv_is_picking_car = getView(R.id.tv_is_picking_car);
    tv_car_value = getView(R.id.tv_car_value);
    tv_is_kepp_price = getView(R.id.tv_is_kepp_price);
    tv_release_time = getView(R.id.tv_release_time);
    tv_offer_price = getView(R.id.tv_offer_price);

  }

  @Override
  protected void addListener() {
  }

  @Override
  protected void initData() {

    tv_title.setText("我的抢单");

    // A missing extra leaves emptyCarBean null, and showData then leaves every view as the layout
    // defines it.
    emptyCarBean = (EmptyCarBean) getIntent().getSerializableExtra("emptyCarBean");
    showData();
  }

  private void showData() {
    if (emptyCarBean != null) {
      // String concatenation turns each field into text, so a null field shows as "null" and a
      // numeric one is not taken by setText as a resource id.
      tv_car_user_name.setText("" + emptyCarBean.getUsername());
      ImageLoader.getInstance()
          .displayImage(AppUtil.getImageUrl(emptyCarBean.getAvatar_image()), iv_car_user_header, ConstantValues.user_header_options);
      tv_car_type.setText("" + emptyCarBean.getCar_type());
      tv_car_value.setText("" + emptyCarBean.getVehicle());
      tv_distance.setText(StringUtil.calculateDistanceStr(emptyCarBean.getDistance()));
      // Both times are parsed to a long and read as milliseconds since the epoch, which is what
      // the Date constructor takes.
      tv_release_time.setText(StringUtil.dateToStrLong(new Date(StringUtil.toLong(emptyCarBean.getCreate_time()))));
      tv_end_date.setText(StringUtil.dateToStrLong(new Date(StringUtil.toLong(emptyCarBean.getValid_time()))));

      tv_start_location.setText("" + emptyCarBean.getStart_address());
      tv_end_location.setText("" + emptyCarBean.getEnd_address());

      // Each flag shows yes (是) only for the exact string "1"; any other value, null included,
      // shows no (否). The running flag uses 能 in place of yes.
      tv_is_kepp_price.setText("1".equals(emptyCarBean.getIstransport_money()) ? "是" : "否");
      tv_is_picking_car.setText("1".equals(emptyCarBean.getIspick_car()) ? "是" : "否");
      tv_is_run_normal.setText("1".equals(emptyCarBean.getIsnormal()) ? "能" : "否");
      tv_num.setText("" + emptyCarBean.getAmount());
      // The price is shown after a yuan sign, as stored, with no formatting.
      tv_offer_price.setText("￥" + emptyCarBean.getPreMoney());
    }
  }
}
