/*
 * Lists account records, showing each one's signed amount, an income or expense label, and its
 * trade time. Rows are inflated from item_account_record once and then recycled through a
 * ViewHolder in the view's tag; getView reads the AccountRecordBean at the requested position and
 * writes all three texts.
 */
package com.milalio.driver.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.bean.AccountRecordBean;

import java.util.List;

public class AccountRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AccountRecordBean> accountRecordList;

    public AccountRecordAdapter(LayoutInflater inflater, List<AccountRecordBean> accountRecordList) {
        this.inflater = inflater;
        this.accountRecordList = accountRecordList;
    }

    public AccountRecordAdapter() {
    }

    @Override
    public int getCount() {
        return accountRecordList == null ? 0 : accountRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccountRecordBean accountRecord = accountRecordList.get(position);
        if (accountRecord != null) {
            // A trade type of exactly "0" counts as income and gets "+"; any other value, null
            // included, gets "-", e.g. type "1" with money 20 shows "-20".
            holder.tv_amount.setText(("0".equals(accountRecord.getTradeType()) ? "+" : "-") + accountRecord.getMoney());//金额
            // Uses the same "0" test as the sign, so the label and the sign always agree.
            holder.tv_income_type.setText("0".equals(accountRecord.getTradeType()) ? "收入" : "支出");
            // Concatenating with an empty string turns any trade time value into text; null shows
            // as "null".
            holder.tv_time.setText("" + accountRecord.getTradeTime());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_time;//时间
        public TextView tv_income_type;//收入或支出类型
        public TextView tv_amount;//金额
        public ViewHolder(View convertView) {
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_income_type = (TextView) convertView.findViewById(R.id.tv_income_type);
            tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        }
    }
}
