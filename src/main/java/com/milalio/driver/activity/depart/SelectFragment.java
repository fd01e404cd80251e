/*
 * Shows two side-by-side text lists inside a fragment and passes taps on either list to listeners
 * the caller supplies. Data and listeners may arrive before or after onCreateView. Each setter
 * stores its adapter or listener in a field and attaches the adapter at once only when the
 * ListView already exists, and onCreateView attaches whatever has been stored. The click handlers
 * read the listener fields at tap time. The nested SelectAdapter draws the strings and paints one
 * marked row white, set through checked; the left list's adapter is reachable through
 * getMenuAdapter, and exitAnim pops the back stack to close the panel.
 */
package com.milalio.driver.activity.depart;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milalio.driver.R;

import java.util.List;

/**
 * 两级选择面板：左边一级栏目（如省），右边二级栏目（如市）。
 * Callers add it to a container and then set data and listeners right after commit(), before
 * the views exist, so everything is kept in fields and applied in onCreateView.
 */
public class SelectFragment extends Fragment {

	/**
	 * These stay null until onCreateView runs; the setters test them to decide between attaching
	 * an adapter now and leaving it for onCreateView.
	 */
	private ListView lv_select_menu, lv_select_subject;
	/**
	 * These keep the latest data even when no view exists yet. Each setter call builds a new
	 * adapter, so a row marked on the old adapter is not carried over.
	 */
	private SelectAdapter menuAdapter, subjectAdapter;
	/**
	 * Kept so that getSubjectList can hand back the list whose positions the second-level click
	 * callback reports.
	 */
	private List<String> subjectList;
	private MenuItemClickListener menuItemClickListener;
	private SubjectItemClickListener subjectItemClickListener;

	/**
	 * @param location 标题栏的位置；面板的位置由容器决定，这里不使用
	 */
	public static SelectFragment newInstance(int[] location) {
		return new SelectFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_select, container, false);
		lv_select_menu = (ListView) view.findViewById(R.id.lv_select_menu);
		lv_select_subject = (ListView) view.findViewById(R.id.lv_select_subject);
		// This applies data that was set before the view existed; a list whose setter has not run
		// yet stays empty until it does.
		if (menuAdapter != null) {
			lv_select_menu.setAdapter(menuAdapter);
		}
		if (subjectAdapter != null) {
			lv_select_subject.setAdapter(subjectAdapter);
		}
		// The listener field is read on each tap rather than captured here, so
		// setOnMenuItemClickListener takes effect whether it is called before or after this point.
		lv_select_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(parent, view, position, id);
				}
			}
		});
		// The second list uses the same late lookup, so a null subject listener simply ignores
		// taps.
		lv_select_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (subjectItemClickListener != null) {
					subjectItemClickListener.onSubjectItemClick(parent, view, position, id);
				}
			}
		});
		return view;
	}

	/**
	 * 设置一级栏目数据
	 */
	public void setMenuData(List<String> menuList) {
		// A fresh adapter starts with markPosition -1, so any earlier highlight on the first-level
		// list disappears.
		menuAdapter = new SelectAdapter(menuList);
		// Before onCreateView this is null, so only the field is updated and onCreateView attaches
		// the adapter later.
		if (lv_select_menu != null) {
			lv_select_menu.setAdapter(menuAdapter);
		}
	}

	/**
	 * 设置二级栏目数据
	 */
	public void setSubjectData(List<String> subjectList) {
		this.subjectList = subjectList;
		// This follows the same rule as setMenuData: it stores the adapter now and attaches it
		// only if the view is already built.
		subjectAdapter = new SelectAdapter(subjectList);
		if (lv_select_subject != null) {
			lv_select_subject.setAdapter(subjectAdapter);
		}
	}

	public List<String> getSubjectList() {
		return subjectList;
	}

	public SelectAdapter getMenuAdapter() {
		return menuAdapter;
	}

	public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	public void setOnSubjectItemClickListener(SubjectItemClickListener subjectItemClickListener) {
		this.subjectItemClickListener = subjectItemClickListener;
	}

	/**
	 * 关闭面板（出栈）；数据仍可读取
	 */
	public void exitAnim() {
		// This pops the topmost back-stack transaction, so it removes this panel only when the
		// panel was added with addToBackStack and nothing was pushed after it.
		getFragmentManager().popBackStack();
	}

	/**
	 * 返回键关闭面板
	 * @return true 已处理
	 */
	public boolean onBackPressed() {
		// The back press is always reported as handled, whatever the pop does.
		exitAnim();
		return true;
	}

	/**
	 * 一级栏目点击
	 */
	public interface MenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 二级栏目点击
	 */
	public interface SubjectItemClickListener {
		void onSubjectItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 文字列表，选中（checked）的一项以白底显示
	 */
	public static class SelectAdapter extends BaseAdapter {
		private List<String> list;
		/**
		 * The value -1 matches no row position, so no row is white until checked is called.
		 */
		private int markPosition = -1;

		public SelectAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
			}
			TextView tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
			tv_select_item.setText(list.get(position));
			// Both branches set a colour because a recycled view may still be white from another
			// row. For example, if row 3 is marked and its view is reused for row 10, row 10 is
			// set back to transparent.
			convertView.setBackgroundColor(position == markPosition ? Color.WHITE : Color.TRANSPARENT);
			return convertView;
		}

		/**
		 * notifyDataSetChanged makes the visible rows rebind, which clears the old white row and
		 * paints the new one; passing -1 clears the highlight.
		 */
		public void checked(int position) {
			markPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * This returns the position last passed to checked, or -1 if checked has never been
		 * called.
		 */
		public int getMarkPosition() {
			return markPosition;
		}
	}
}
