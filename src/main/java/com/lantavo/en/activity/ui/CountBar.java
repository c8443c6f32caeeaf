/*
 * Quantity stepper. Its minus and add buttons propose a new count to a CountChangeListener, and
 * the displayed value changes only when code calls setAmount. The count starts at 1, with bounds
 * of 1 and 99 that setMin and setMax replace.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;

public class CountBar extends FrameLayout implements View.OnClickListener {

	private TextView countText;
	private CountChangeListener countListener;
	private int amount = 1, maxAmount = 99, minAmount = 1;
	
	public CountBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CountBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.include_count_bar, this, true);
		findViewById(R.id.minus).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.count);
		countText.setText(String.valueOf(amount));
	}
	
	private void notifyAmountChanged(int amount) {
		if (countListener != null)
			countListener.onAmountChanged(amount);
	}

	public int getAmount() {
		return amount;
	}

	// Only reports the requested amount; the listener decides whether to apply it via setAmount
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add:
			// This is an equality test: at amount 99 with the default max, pressing add calls
			// onMaxReached(99) and proposes nothing.
			if (amount == maxAmount) {
				if (countListener != null)
					countListener.onMaxReached(maxAmount);
				return;
			}
			notifyAmountChanged(amount + 1);
			break;
		case R.id.minus:
			// At the minimum the tap is dropped silently, with no listener callback.
			if (amount == minAmount)
				return;
			notifyAmountChanged(amount - 1);
			break;
		}
	}

	/**
	 * Updates the field and the label without calling the listener and without checking the
	 * bounds, so a listener can call it from onAmountChanged without looping.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
		countText.setText(String.valueOf(amount));
	}

	public void setMax(int max) {
		maxAmount = max;
	}
	
	public void setMin(int min) {
		minAmount = min;
	}
	
	public void setOnCountChangeListener(CountChangeListener listener) {
		countListener = listener;
	}

	public interface CountChangeListener {
		void onAmountChanged(int amount);
		void onMaxReached(int max);
	}
}
