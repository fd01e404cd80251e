package com.milalio.driver.adapter.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.milalio.driver.R;
import com.milalio.driver.util.StringUtil;

import java.util.List;

/**
 * Rows of the nearby places on the nearby-service home: name, distance from the user and address.
 */
public class NearbyBusinessInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PoiInfo> poiList;

    public NearbyBusinessInfoAdapter(LayoutInflater inflater, List<PoiInfo> poiList) {
        this.inflater = inflater;
        this.poiList = poiList;
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearby_poi, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiInfo poiInfo = poiList.get(position);
        if (poiInfo != null) {
            holder.tv_poi_name.setText(poiInfo.name + "");
            holder.tv_poi_address.setText(poiInfo.address + "");
            // 距当前位置的距离（米）
            holder.tv_poi_distance.setText(StringUtil.calculateDistanceStr(poiInfo.location));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_poi_name;//名称
        public TextView tv_poi_address;//地址
        public TextView tv_poi_distance;//距离

        public ViewHolder(View convertView) {
            tv_poi_name = (TextView) convertView.findViewById(R.id.tv_poi_name);
            tv_poi_address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            tv_poi_distance = (TextView) convertView.findViewById(R.id.tv_poi_distance);
        }
    }
}
