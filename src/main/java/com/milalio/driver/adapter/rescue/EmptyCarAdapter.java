/*
 * Fills a list view with one row per EmptyCarBean, showing the user's avatar, name, a distance
 * worked out from the bean's coordinates and a price. Tapping a row's shipper-info label opens
 * ShipperInoDetailActivity for that row's bean. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag. It also stores the bean in the shipper-info view's tag, so the one
 * shared onClick can tell which row was tapped. The inflater provides both the row layouts and the
 * Context used to start the activity, so getView and onClick need an adapter built with the
 * two-argument constructor.
 */
package com.milalio.driver.adapter.rescue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.personal.ShipperInoDetailActivity;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EmptyCarAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater inflater;
	private List<EmptyCarBean> emptyCarList;
	
	public EmptyCarAdapter() {
		super();
	}
	
	public EmptyCarAdapter(LayoutInflater inflater, List<EmptyCarBean> emptyCarList) {
		super();
		this.inflater = inflater;
		this.emptyCarList = emptyCarList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return emptyCarList== null?0: emptyCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return emptyCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated with a null root, so no layout params come from the parent. The
		// holder is cached in the tag so later recycles skip the findViewById lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_emty_car, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		EmptyCarBean emptyCarBean = emptyCarList.get(position);
		// For a null entry nothing is bound, so a recycled row keeps the text, image and tag of
		// the item it last showed.
		if(emptyCarBean != null){
			ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(emptyCarBean.getAvatar_image()), holder.iv_car_user_header, ConstantValues.user_header_options);
			
			// String.valueOf shows a null username as the text "null".
			holder.tv_car_user_name.setText(String.valueOf(emptyCarBean.getUsername()));
			
			// The distance text is built from the bean's latitude and longitude. SupplyAdapter
			// passes a distance that is already on its bean instead.
			holder.tv_distance.setText(StringUtil.calculateDistanceStr(emptyCarBean.getLat(), emptyCarBean.getLng()));
			
			holder.tv_offer.setText("￥"+emptyCarBean.getPreMoney());
			
			// This adapter is the listener for every row. The tag is rebound on each call because
			// a recycled view would otherwise still hold the previous bean.
			holder.tv_shipper_info.setOnClickListener(this);
			holder.tv_shipper_info.setTag(emptyCarBean);
		}
	
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// 跳转到货主 信息详情 界面
		
		EmptyCarBean emptyCarBean = (EmptyCarBean) v.getTag();
		if(emptyCarBean != null){
			// The Context comes from the inflater. The bean goes into the Intent as an extra under
			// the key "emptyCarBean", which putExtra accepts only because EmptyCarBean is
			// Serializable or Parcelable.
			Intent intent = new Intent(inflater.getContext(), ShipperInoDetailActivity.class);
			intent.putExtra("emptyCarBean", emptyCarBean);
			inflater.getContext().startActivity(intent);
		}

	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {

		public  ImageView iv_car_user_header;
		private TextView tv_car_user_name, 
		tv_distance, tv_offer, tv_shipper_info;

		public ViewHolder(View view) {
			iv_car_user_header = (ImageView) view
					.findViewById(R.id.iv_car_user_header);
			tv_car_user_name = (TextView) view
					.findViewById(R.id.tv_car_user_name);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_offer = (TextView) view.findViewById(R.id.tv_offer);
			tv_shipper_info = (TextView) view.findViewById(R.id.tv_shipper_info);
		}
	}
	

}
