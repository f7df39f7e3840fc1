/*
 * A ViewPager tab strip whose indicator colour is read from its XML styleable attributes.
 */
package com.tortetor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTabStrip;

import com.tortetor.homescreen.R;

public class MyPagerTabStrip extends PagerTabStrip{

	public MyPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.MyPagerTabStrip);
		
		
		// Index 0 of the styleable array. The fixed fallback is used when the XML sets no colour.
		int indicatorColorId = attributes.getColor(0, 0xc71a73);
		setTabIndicatorColor(indicatorColorId);
		
		attributes.recycle();
	}

}
