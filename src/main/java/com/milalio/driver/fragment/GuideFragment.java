/*
 * Shows one full-screen guide image taken from the fragment arguments. On the page flagged "end"
 * it also shows a button that marks the guide as seen and moves on to the splash screen.
 */
package com.milalio.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.milalio.driver.R;
import com.milalio.driver.activity.SplashActivity;
import com.milalio.driver.util.SharedPreferenceUtil;

/**
 * 引导页：参数"guideResId"为整页图片，带"end"参数的最后一页显示"立即体验"按钮
 */
public class GuideFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
		Button btn_guide_enter = (Button) view.findViewById(R.id.btn_guide_enter);
		// Arguments must have been set; with none, bundle is null and the next line throws a
		// NullPointerException.
		Bundle bundle = getArguments();
		iv_guide.setImageResource(bundle.getInt("guideResId"));
		// Comparing from the constant side means a missing "end" key (null) simply keeps the
		// button hidden.
		if ("end".equals(bundle.getString("end"))) {
			btn_guide_enter.setVisibility(View.VISIBLE);
			// 与GuideActivity滑出最后一页相同：记录已引导，进入闪屏页
			btn_guide_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores first_install = false, starts SplashActivity, then finishes the host
					// activity so Back does not return to the guide.
					SharedPreferenceUtil.save(getActivity(), "first_install", false);
					startActivity(new Intent(getActivity(), SplashActivity.class));
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
