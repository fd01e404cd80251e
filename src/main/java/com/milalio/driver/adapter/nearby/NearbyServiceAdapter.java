/*
 * Shows nearby services as rows of an icon and a name, one row per NearServiceBean. getView
 * inflates item_near_service_menu only when the list view has no row to reuse, keeps the looked-up
 * child views in a ViewHolder stored as the view's tag, and fills them from the bean at that
 * position.
 */
package com.milalio.driver.adapter.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.NearServiceBean;

import java.util.List;

public class NearbyServiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NearServiceBean> nearByServiceList;

    public NearbyServiceAdapter(LayoutInflater inflater, List<NearServiceBean> nearByServiceList) {
        this.inflater = inflater;
        this.nearByServiceList = nearByServiceList;
    }

    public NearbyServiceAdapter() {
    }

    @Override
    public int getCount() {
        return nearByServiceList == null ? 0 : nearByServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return nearByServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_near_service_menu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder, so the findViewById lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        NearServiceBean nearServiceBean = nearByServiceList.get(position);
        if (nearServiceBean != null) {
            // getImagId is passed as a drawable resource id, so it must name a resource packaged
            // with the app.
            holder.iv_service_pic.setImageResource(nearServiceBean.getImagId());
            holder.tv_service_name.setText(nearServiceBean.getServiceName());
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_service_pic;//服务图片
        public TextView tv_service_name;//服务名称

        public ViewHolder(View convertView) {
            iv_service_pic = (ImageView) convertView.findViewById(R.id.iv_service_pic);
            tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
        }
    }
}
