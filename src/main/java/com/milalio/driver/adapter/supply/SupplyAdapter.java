/*
 * Fills a list view with one row per SupplyBean, showing the poster's avatar and name, start and
 * end addresses, a validity time, a creation time and a distance. It uses the same recycled-row
 * pattern as EmptyCarAdapter: getView builds a ViewHolder once per inflated row, keeps it in the
 * view's tag and reuses it on later calls. The rows only display data; no click listeners are set
 * here. getView inflates through the inflater field, so the adapter must be built with the
 * two-argument constructor.
 */
package com.milalio.driver.adapter.supply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SupplyAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<SupplyBean> supplyList;
	
	public SupplyAdapter() {
		super();
	}

	public SupplyAdapter(LayoutInflater inflater, List<SupplyBean> supplyList) {
		super();
		this.inflater = inflater;
		this.supplyList = supplyList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return supplyList== null?0: supplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return supplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflated with a null root; the holder is cached so recycled rows skip the view
			// lookups.
			convertView = inflater.inflate(R.layout.item_supply_hall_time, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SupplyBean supplyBean = supplyList.get(position);
		// A null bean leaves a recycled row showing the previous item's content.
		if(supplyBean != null){
			ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(supplyBean.getAvatar_image()), holder.iv_car_user_header, ConstantValues.user_header_options);

			// Appending "" turns a null name into the text "null" instead of throwing.
			holder.tv_car_user_name.setText(supplyBean.getUsername() + "");
			
			// The distance is already stored on the bean; here it is only turned into display
			// text.
			holder.tv_distance.setText(StringUtil.calculateDistanceStr(supplyBean.getDistance())); 

			// The validity and creation times are shown exactly as the bean holds them, with no
			// formatting.
			holder.tv_end_date.setText(supplyBean.getValidTime() + "");
			
			holder.tv_end_location.setText(supplyBean.getEndAddress() + "");
			
			holder.tv_release_time.setText(supplyBean.getCreateTime() + "");
			
			holder.tv_start_location.setText(supplyBean.getStartAddress() + "");
		}
	
		return convertView;
	}

	class ViewHolder {

		public ImageView iv_car_user_header;
		public TextView tv_car_user_name, tv_start_location, tv_end_location, tv_end_date, tv_release_time,
			tv_distance;

		public ViewHolder(View view) {
			iv_car_user_header = (ImageView) view
					.findViewById(R.id.iv_car_user_header);
			tv_car_user_name = (TextView) view
					.findViewById(R.id.tv_car_user_name);
			tv_start_location = (TextView) view.findViewById(R.id.tv_start_location);
			tv_end_location = (TextView) view.findViewById(R.id.tv_end_location);
			tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
			tv_release_time = (TextView) view.findViewById(R.id.tv_release_time);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		}
	}
	
	
}
