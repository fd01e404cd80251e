/*
 * Lists completed release records from ReleaseRecordBean entries, showing the publisher's avatar,
 * name, start and end addresses, creation time and carried amount. Rows come from
 * item_release_record_complete, inflated once and recycled through a ViewHolder kept in the view's
 * tag. getView fills every view from the bean at the requested position, loading the avatar
 * through Universal Image Loader.
 */
package com.milalio.driver.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.ReleaseRecordBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReleaseRecordCompleteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReleaseRecordBean> completeRecordList;

    public ReleaseRecordCompleteAdapter(LayoutInflater inflater, List<ReleaseRecordBean> completeRecordList) {
        this.inflater = inflater;
        this.completeRecordList = completeRecordList;
    }

    public ReleaseRecordCompleteAdapter() {
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no positions.
        return completeRecordList == null ? 0 : completeRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return completeRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_release_record_complete, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Rows handed back for reuse already carry their holder in the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        ReleaseRecordBean recordBean = completeRecordList.get(position);
        if (recordBean != null) {
            // The avatar comes from getAvatar_image, is turned into a URL by AppUtil.getImageUrl,
            // and is loaded asynchronously into the header view with the shared
            // user_header_options.
            ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(recordBean.getAvatar_image()), holder.iv_car_user_header, ConstantValues.user_header_options);
            // Prefixing "" turns each value into text; a null value shows as "null".
            holder.tv_car_user_name.setText(""+ recordBean.getUsername());
            holder.tv_start_location.setText(""+recordBean.getStartAddress());
            holder.tv_end_location.setText(""+recordBean.getEndAddress());
            holder.tv_release_time.setText(""+ recordBean.getCreateTime());
            // The amount is prefixed with a full-width yen sign, e.g. carry money 30 shows as
            // "￥30".
            holder.tv_price.setText("￥"+recordBean.getCarryMoney());

        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row in the constructor below.
     */
    class ViewHolder {
        private TextView tv_start_location;//起点
        private TextView tv_end_location;//终点
        private ImageView iv_car_user_header;//头像
        private TextView tv_car_user_name;//姓名
        private TextView tv_release_time;//时间
        private TextView tv_price;//金额

        public ViewHolder(View convertView) {
            iv_car_user_header = (ImageView) convertView.findViewById(R.id.iv_car_user_header);
            tv_car_user_name = (TextView) convertView.findViewById(R.id.tv_car_user_name);
            tv_start_location = (TextView) convertView.findViewById(R.id.tv_start_location);
            tv_end_location = (TextView) convertView.findViewById(R.id.tv_end_location);
            tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);

        }
    }

}
