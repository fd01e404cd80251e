/*
 * Turns a list of MsgBean entries into list rows that show each message's content and creation
 * time. Row views are recycled, and their TextViews are cached in a ViewHolder stored in the
 * view's tag.
 */
package com.milalio.driver.adapter.rescue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.MsgBean;

import java.util.List;

/**
 * Rows of the message list: the message text and its time.
 */
public class MsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MsgBean> msgList;

	public MsgAdapter(LayoutInflater inflater, List<MsgBean> msgList) {
		this.inflater = inflater;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a holder stored in its tag; a recycled row reuses the holder it already
		// carries.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgBean msgBean = msgList.get(position);
		if (msgBean != null) {
			// Appending "" shows a null content or time as the text "null" rather than passing
			// null to setText.
			holder.tv_msg_content.setText(msgBean.getContent() + "");
			holder.tv_msg_time.setText(msgBean.getCreateTime() + "");
		}
		return convertView;
	}

	/**
	 * Only content and createTime are bound; the bean's other fields are not shown in the row.
	 */
	class ViewHolder {
		public TextView tv_msg_content;//消息内容
		public TextView tv_msg_time;//消息时间

		public ViewHolder(View convertView) {
			tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
		}
	}
}
