/*
 * Supplies a list view with one row per ParkBean, inflated from item_stop_car. Rows are recycled:
 * the first getView call for a row builds a ViewHolder and stores it in the view's tag, and later
 * calls read it back from that tag.
 */
package com.milalio.driver.adapter.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.ParkBean;

import java.util.List;

public class ParkInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ParkBean> parkList;

    public ParkInfoAdapter(LayoutInflater inflater, List<ParkBean> parkList) {
        this.inflater = inflater;
        this.parkList = parkList;
    }

    public ParkInfoAdapter() {
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no positions in that case.
        return parkList == null ? 0 : parkList.size();
    }

    @Override
    public Object getItem(int position) {
        return parkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stop_car, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was first inflated, so the cast always finds a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_service_pic;//服务图片
        public TextView tv_service_name;//服务名称

        /**
         * Looks up the icon and name views by the ids iv_service_pic and tv_service_name inside
         * the inflated row.
         */
        public ViewHolder(View convertView) {
            iv_service_pic = (ImageView) convertView.findViewById(R.id.iv_service_pic);
            tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
        }
    }
}
