/*
 * Shows a row of five star images from an inflated layout and keeps a whole-number rating. The
 * constructor resets the first five children to the empty star and wires their clicks. A click
 * sets the rating to that star's 1-based number, which repaints the stars, and then passes the
 * same number to the listener.
 */
package com.lantavo.en.activity.ui.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.lantavo.en.activity.R;

public class BigRatingBar extends LinearLayout {
	private LinearLayout stars;
	private OnStarSelectListener listener;
	private int rating = 0;
	private int starCount = 5;
	public BigRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		View ratingBarLayoutView = LayoutInflater.from(context).inflate(R.layout.view_big_rating_bar, null);
		stars = ratingBarLayoutView.findViewById(R.id.ll_rating_stars);
		try {
			for(int i = 0; i < starCount; i++){
				// If the layout has fewer than five children, getChildAt returns null and the
				// catch below ends the loop, so the later stars get no click handler.
				ImageView star = (ImageView)stars.getChildAt(i);
				// 未选中
				star.setImageResource(R.drawable.ic_star_big_empty);
				final int index = i;
				star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, a click changes neither the rating nor the images.
						if(listener != null){
							setRating(index + 1);
							listener.onStarSelected(index + 1);
						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		this.addView(ratingBarLayoutView);
	}

	/**
	 * 等级
	 */
	public float getRating(){
		return rating;
	}

	public void setIsIndicator(boolean can){
		// Passing true disables the container and every star so taps are ignored, and false
		// enables them again.
		stars.setEnabled(!can);
		for(int i = 0; i < stars.getChildCount(); i++){
			stars.getChildAt(i).setEnabled(!can);
		}
	}

	public void setOnStarSelectListener(OnStarSelectListener listener){
		this.listener = listener;
	}

	public void setRating(int rating){
		try {
			this.rating = rating;
			for(int i = 0; i < starCount; i++){
				// Stars whose index is below the rating are filled. A rating of 3 fills stars 0 to
				// 2 and empties 3 and 4, and a rating of 0 or less empties all five.
				if(i < rating){
					// 选中
					((ImageView)(stars.getChildAt(i))).setImageResource(R.drawable.ic_star_big_filled);
				}else{
					// 未选中
					((ImageView)(stars.getChildAt(i))).setImageResource(R.drawable.ic_star_big_empty);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public interface OnStarSelectListener{
		void onStarSelected(int position);
	}
}
