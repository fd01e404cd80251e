/*
 * Extends ListView with a pull-down header for refresh and a footer for load more, both driven
 * from onTouchEvent. Dragging at the top grows the header container's height, and releasing past
 * the full header height calls onRefresh and keeps the header open until stopRefresh. Load more
 * starts from a footer tap, or from dragging up at the last row by more than the header height. It
 * then stays pending until stopLoadMore, setPullLoadEnable or setEnd. mPullRefreshing and
 * mPullLoading block repeated callbacks while a request is out.
 */
package com.milalio.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milalio.driver.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * The pull-to-refresh header is a real header row, so item positions start at 1 (position 0 is
 * the header). The load-more footer is shown only while load-more is enabled.
 */
public class XListView extends ListView {

	/**
	 * 拖动距离与头部增高的比例
	 */
	private final static float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHintTextView, mHeaderTimeView;
	/**
	 * The full header height: the open height while refreshing, and the release threshold for both
	 * refresh and pull up.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private TextView mFooterHintTextView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mPullUpDistance;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHintTextView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// the content's fixed height (from the layout) is the distance to pull
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// Added as a non-selectable header, so it never counts as a clickable item.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterHintTextView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多，关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also ends any pending load, so a later footer tap or pull can start a new one.
		mPullLoading = false;
		if (enable) {
			mFooterHintTextView.setText("查看更多");
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据已全部加载：关闭加载更多，底部显示提示
	 */
	public void setEnd() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterHintTextView.setText("已经全部加载完毕");
		mFooterContent.setVisibility(View.VISIBLE);
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// When load more was switched off in the meantime, the footer text is left as it is.
			if (mEnablePullLoad) {
				mFooterHintTextView.setText("查看更多");
			}
		}
	}

	/**
	 * 显示正在刷新的头部（不回调onRefresh）
	 */
	public void showRefreshing() {
		mPullRefreshing = true;
		mHeaderHintTextView.setText("正在刷新...");
		// Opens the header fully and scrolls to the top, so the header row is in view.
		setHeaderHeight(mHeaderViewHeight);
		setSelection(0);
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// the down event may have gone to a row, so the first move starts the drag
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Entered on a downward move (positive deltaY) at the top, or on any move while the
			// header is already partly open, so pushing back up can shrink it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随拖动增高
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				// The drag is damped by OFFSET_RADIO, so a 90 px move adds 50 px of height; the
				// hint switches once the height passes mHeaderViewHeight.
				mHeaderHintTextView.setText(getHeaderHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉
				mPullUpDistance -= deltaY;
			}
			break;
		// Covers ACTION_UP, ACTION_CANCEL and any other action.
		default:
			mLastY = -1;
			// without a listener nobody would stop the refresh, so the header just folds back
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight
					&& mListViewListener != null) {
				mPullRefreshing = true;
				mHeaderHintTextView.setText("正在刷新...");
				mListViewListener.onRefresh();
			}
			// Runs after the refresh flag is set, so a started refresh keeps the full header and a
			// short pull folds back to 0.
			resetHeaderHeight();
			// Upward travel accumulates: moves of 30 px and then 50 px up give 80, which starts
			// load more if the header height is below 80.
			if (mPullUpDistance > mHeaderViewHeight) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// The guard makes repeated taps or pulls call onLoadMore only once per pending load.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHintTextView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights, for example from pushing a closed header further up, are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	/**
	 * 刷新中保留整个头部，否则收起
	 */
	private void resetHeaderHeight() {
		if (mPullRefreshing) {
			setHeaderHeight(mHeaderViewHeight);
		} else {
			mHeaderHintTextView.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
