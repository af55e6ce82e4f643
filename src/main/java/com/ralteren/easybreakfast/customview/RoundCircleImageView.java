/*
 * Round image view that adds nothing to CircleImageView. It exposes the two-argument constructor
 * that XML inflation uses.
 */
package com.ralteren.easybreakfast.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralteren.easybreakfast.views.CircleImageView;

/**
 * 圆形的ImageView
 */
public class RoundCircleImageView extends CircleImageView {

	public RoundCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
