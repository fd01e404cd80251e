/*
 * Lists completed orders from GrabListBean entries, each row showing the user's avatar, name,
 * start and end addresses, creation time and a record type. Rows are inflated from
 * item_complete_order once and recycled through a ViewHolder in the view's tag. For each position,
 * getView starts an avatar load through Universal Image Loader and writes the texts. It then picks
 * a release or a rescue layout from getIsrescue; a rescue row also shows whether the order was
 * placed for oneself or on someone's behalf.
 */
package com.milalio.driver.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.GrabListBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderCompleteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GrabListBean> completeOrderList;

    public OrderCompleteAdapter(LayoutInflater inflater, List<GrabListBean> completeOrderList) {
        this.inflater = inflater;
        this.completeOrderList = completeOrderList;
    }

    public OrderCompleteAdapter() {
    }

    @Override
    public int getCount() {
        return completeOrderList == null ? 0 : completeOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return completeOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_complete_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GrabListBean recordBean = completeOrderList.get(position);
        if (recordBean != null) {
            // Universal Image Loader fetches the avatar asynchronously into the header view, using
            // the shared user_header_options and the URL that AppUtil.getImageUrl returns for the
            // avatar value.
            ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(recordBean.getAvatar()), holder.iv_car_user_header, ConstantValues.user_header_options);
            // The empty-string prefix turns each value into text, so a null field shows as "null".
            holder.tv_car_user_name.setText(""+ recordBean.getUsername());
            holder.tv_start_location.setText(""+recordBean.getStartAddress());
            holder.tv_end_location.setText(""+recordBean.getEndAddress());
            holder.tv_release_time.setText(""+ recordBean.getCreateTime());
            // 0是发布  1是救援
            if("0".equals(recordBean.getIsrescue())){
                // Release record: both rescue-only views are hidden, which matters because a
                // recycled row may have been a rescue row.
                holder.iv_record_type.setImageResource(R.drawable.iv_release);
                holder.tv_rescue_or_release.setVisibility(View.GONE);
                holder.iv_rescue_id.setVisibility(View.GONE);
            }else{
                // Any isrescue value other than "0", null included, takes this rescue branch.
                holder.iv_record_type.setImageResource(R.drawable.iv_rescue);
                // 0是本人 1是代叫
                if("0".equals(recordBean.getIsgenereation())){
                    holder.tv_rescue_or_release.setText("本人");
                }else{
                    // Any isgenereation value other than "0", null included, shows the on-behalf
                    // label.
                    holder.tv_rescue_or_release.setText("代叫");
                }
                // Shown explicitly because a recycled release row left these views gone.
                holder.tv_rescue_or_release.setVisibility(View.VISIBLE);
                holder.iv_rescue_id.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView tv_start_location;//起点
        private TextView tv_end_location;//终点
        public ImageView iv_record_type;//发布记录类型
        public ImageView iv_car_user_header;//头像
        public TextView tv_car_user_name;//姓名
        public TextView tv_release_time;//时间
        public ImageView iv_rescue_id;
        public TextView tv_rescue_or_release;//救援或者发布
        public TextView tv_order_status;//订单状态


        public ViewHolder(View convertView) {
            tv_start_location = (TextView) convertView.findViewById(R.id.tv_start_location);
            tv_end_location = (TextView) convertView.findViewById(R.id.tv_end_location);
            iv_record_type = (ImageView) convertView.findViewById(R.id.iv_record_type);
            iv_car_user_header = (ImageView) convertView.findViewById(R.id.iv_car_user_header);
            tv_car_user_name = (TextView) convertView.findViewById(R.id.tv_car_user_name);
            tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            iv_rescue_id = (ImageView) convertView.findViewById(R.id.iv_rescue_id);
            tv_rescue_or_release = (TextView) convertView.findViewById(R.id.tv_rescue_or_release);
            tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
        }
    }

}
