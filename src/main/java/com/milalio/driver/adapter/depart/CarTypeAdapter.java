/*
 * Backs a list of car types in which one row is marked as chosen. getView reuses rows through a
 * ViewHolder kept in each view's tag, writes the type name, and shows the check icon only on the
 * row whose position equals checkId. Callers change the choice through setCheckId, which redraws
 * the list only when the position actually changes.
 */
package com.milalio.driver.adapter.depart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.CarTypeBean;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarTypeBean> carTypeList;
    /**
     * Position of the checked row, not a bean id; it starts at 0, so the first row shows the check
     * icon until another value is set.
     */
    private int checkId;

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        // Skipping equal values avoids a redraw when the same row is chosen again.
        if (checkId != this.checkId) {
            this.checkId = checkId;
            notifyDataSetChanged();
        }
    }

    public CarTypeAdapter(LayoutInflater inflater, List<CarTypeBean> carTypeList) {
        this.inflater = inflater;
        this.carTypeList = carTypeList;
    }

    public CarTypeAdapter() {
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows.
        return carTypeList == null ? 0 : carTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return carTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarTypeBean carTypeBean = carTypeList.get(position);
        if (carTypeBean != null) {
            holder.tv_car_type.setText(String.valueOf(carTypeBean.getCartTypeName()));
        }
        // Both branches set visibility because a recycled row may still show the icon from its
        // previous position.
        if (position == checkId) {
            holder.iv_is_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_car_type;//车型
        public ImageView iv_is_check;

        public ViewHolder(View convertView) {
            tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            iv_is_check = (ImageView) convertView.findViewById(R.id.iv_is_check);
        }
    }
}
