/*
 * Bar with sort, filter and gate tabs. initView inflates the tab layout, sets translated titles
 * and routes tab taps through one listener to a FilterCallback. Callers set the displayed values
 * through the three setters and register the callback. The gate tab and its divider start hidden,
 * and nothing here makes them visible.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;

public class FilterTagView extends LinearLayout {

	private LinearLayout sortLayout, filterLayout, gateLayout;
	private TextView sortValue, filterValue, gateValue, sortTitle, filterTitle, gateTitle;
	/**
	 * Public, and also set by setOnClickCallback; while it is null, tab taps are ignored.
	 */
	public FilterCallback callback;

	public FilterTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// With a null root the XML root's layout attributes are not applied; addView below then
		// gives it this LinearLayout's default layout params.
		View layout = LayoutInflater.from(context)
				.inflate(R.layout.view_filter_tag, null);
		LinearLayout linearLayout = (LinearLayout) layout
				.findViewById(R.id.layout_container);
		// The inner container is set to fill its parent, whatever its XML declared.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		gateLayout = (LinearLayout) layout.findViewById(R.id.layout_gate);
		// The listener is attached even though the tab is hidden right after, so showing the gate
		// tab needs only a visibility change.
		gateLayout.setOnClickListener(clickListener);
		gateLayout.setVisibility(View.GONE);
		layout.findViewById(R.id.v_gate).setVisibility(View.GONE);
		sortLayout = (LinearLayout) layout.findViewById(R.id.layout_sort);
		filterLayout = (LinearLayout) layout.findViewById(R.id.layout_filter);
		sortLayout.setOnClickListener(clickListener);
		filterLayout.setOnClickListener(clickListener);
		sortTitle = (TextView) layout.findViewById(R.id.tv_sort_title);
		filterTitle = (TextView) layout.findViewById(R.id.tv_filter_title);
		gateTitle = (TextView) layout.findViewById(R.id.tv_gate_title);
		sortTitle.setText(MyApplication.translate("ProductList_Sort"));
		filterTitle.setText(MyApplication.translate("ProductList_Filter"));
		gateTitle.setText(MyApplication.translate("ProductList_Gate"));
		sortValue = (TextView) layout.findViewById(R.id.tv_sort_value);
		filterValue = (TextView) layout.findViewById(R.id.tv_filter_value);
		gateValue = (TextView) layout.findViewById(R.id.tv_gate_value);
		addView(layout);
	}

	public void setFilterValue(String filterValue) {
		this.filterValue.setText(filterValue);
	}

	public void setGateValue(String gateValue) {
		this.gateValue.setText(gateValue);
	}

	public void setOnClickCallback(FilterCallback callback) {
		this.callback = callback;
	}

	public void setSortValue(String sortValue) {
		this.sortValue.setText(sortValue);
	}

	/**
	 * This field initializer runs before the constructor body, so clickListener is already set
	 * when initView attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_gate:
				if (callback == null)
					return;
				callback.onGateClick();
				break;
			case R.id.layout_sort:
				if (callback == null)
					return;
				callback.onSortClick();
				break;
			case R.id.layout_filter:
				if (callback == null)
					return;
				callback.onFilterClick();
				break;
			}
		}
	};

	public interface FilterCallback {
		void onGateClick();
		void onSortClick();
		void onFilterClick();
	}

}
