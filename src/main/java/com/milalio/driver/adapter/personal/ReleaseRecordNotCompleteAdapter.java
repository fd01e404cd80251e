/*
 * Lists release records that are not complete, showing only the start address, end address and
 * creation time of each ReleaseRecordBean. Rows come from item_release_record_not_complete.
 * getView inflates a row only when no reusable one is supplied, caches its three text views in a
 * ViewHolder stored as the view's tag, and writes the bean's values into them.
 */
package com.milalio.driver.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.ReleaseRecordBean;

import java.util.List;

public class ReleaseRecordNotCompleteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReleaseRecordBean> notCompleteRecordList;

    public ReleaseRecordNotCompleteAdapter(LayoutInflater inflater, List<ReleaseRecordBean> notCompleteRecordList) {
        this.inflater = inflater;
        this.notCompleteRecordList = notCompleteRecordList;
    }

    public ReleaseRecordNotCompleteAdapter() {
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return notCompleteRecordList == null ? 0 : notCompleteRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return notCompleteRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_release_record_not_complete, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReleaseRecordBean recordBean = notCompleteRecordList.get(position);
        if (recordBean != null) {
            // Concatenating onto "" yields "null" for a null address or time rather than an empty
            // label.
            holder.tv_start_location.setText(""+recordBean.getStartAddress());
            holder.tv_end_location.setText(""+recordBean.getEndAddress());
            holder.tv_release_time.setText(""+ recordBean.getCreateTime());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_start_location;//起点
        private TextView tv_end_location;//终点
        private TextView tv_release_time;//时间

        /**
         * The lookups run once per inflated row; recycled rows reuse these references through the
         * tag.
         */
        public ViewHolder(View convertView) {
            tv_start_location = (TextView) convertView.findViewById(R.id.tv_start_location);
            tv_end_location = (TextView) convertView.findViewById(R.id.tv_end_location);
            tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
        }
    }

}
