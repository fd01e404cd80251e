/*
 * Lists bank cards with bank name and account number, plus a check box marking one card by its row
 * position. getView recycles rows through a ViewHolder in the view's tag, fills the two texts from
 * the CardInfoBean, and checks the box only where the position equals checkId. Callers move the
 * mark with setCheckId.
 */
package com.milalio.driver.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.CardInfoBean;

import java.util.List;

public class CardInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CardInfoBean> cardInfoList;
    /**
     * Row position of the checked card; it starts at 0, so the first card is checked until another
     * value is set.
     */
    private int checkId;

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        // The value is stored even when negative, but only a value of 0 or more triggers a redraw;
        // setCheckId(-1) therefore clears the mark only once the rows are drawn again for another
        // reason.
        this.checkId = checkId;
        if (checkId >= 0) {
            notifyDataSetChanged();
        }
    }

    public CardInfoAdapter(LayoutInflater inflater, List<CardInfoBean> cardInfoList) {
        this.inflater = inflater;
        this.cardInfoList = cardInfoList;
    }

    public CardInfoAdapter() {
    }

    @Override
    public int getCount() {
        return cardInfoList == null ? 0 : cardInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardInfoBean cardInfoBean = cardInfoList.get(position);
        if (cardInfoBean != null) {
            // The empty-string prefix turns a null bank name or account into the text "null".
            holder.tv_bank_name.setText("" + cardInfoBean.getBankName());
            holder.tv_card_num.setText("" + cardInfoBean.getBankAccount());
        }
        // Both branches are needed because a recycled row keeps its previous check state.
        if (position == checkId) {
            holder.cbox_is_check.setChecked(true);
        } else {
            holder.cbox_is_check.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_bank_name;//银行名称
        public TextView tv_card_num;//卡号
        public CheckBox cbox_is_check;//是否默认

        public ViewHolder(View convertView) {
            tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
            cbox_is_check = (CheckBox) convertView.findViewById(R.id.cbox_is_check);
        }
    }
}
