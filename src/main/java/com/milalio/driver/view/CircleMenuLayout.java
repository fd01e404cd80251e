/*
 * Lays out menu items evenly on a circle inside this view group. setMenuItemIconsAndTexts inflates
 * one child per icon and text and wires its click to the registered listener along with the item's
 * index. onMeasure sizes each child to a quarter of the smaller side, and onLayout places the
 * children's centres on a circle around the view's centre. The listener is read at click time, so
 * it can be set before or after the items.
 */
package com.milalio.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalio.driver.R;

/**
 * 圆形菜单：菜单项（图标+文字）均匀排列在圆周上，第0项在正上方，按顺时针排列
 */
public class CircleMenuLayout extends ViewGroup {

	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置菜单项的图标和文字，两个数组一一对应
	 */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		// Clearing first makes a second call replace the items instead of appending to them.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// texts must be at least as long as resIds.
		for (int i = 0; i < resIds.length; i++) {
			final int pos = i;
			View item = inflater.inflate(R.layout.circle_menu_item, this, false);
			((ImageView) item.findViewById(R.id.iv_circle_menu_item)).setImageResource(resIds[i]);
			((TextView) item.findViewById(R.id.tv_circle_menu_item)).setText(texts[i]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 圆的直径取宽高中较小的一个；每个菜单项占直径的1/4
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The spec sizes are taken whatever the mode, so wrap_content still fills the space
		// offered.
		setMeasuredDimension(width, height);
		int childSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 4, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 圆心在本控件中央
		float centerX = getMeasuredWidth() / 2f;
		float centerY = getMeasuredHeight() / 2f;
		int childSize = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 4;
		// The radius is inset by half a child so items stay inside the smaller side: 400x600 gives
		// child size 100, centre (200,300), radius 150, and item 0 centred at (200,150).
		float radius = Math.min(centerX, centerY) - childSize / 2f;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			int cx = (int) (centerX + radius * Math.cos(angle));
			int cy = (int) (centerY + radius * Math.sin(angle));
			getChildAt(i).layout(cx - childSize / 2, cy - childSize / 2, cx + childSize / 2, cy + childSize / 2);
		}
	}

	/**
	 * 菜单项点击回调
	 */
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}
}
