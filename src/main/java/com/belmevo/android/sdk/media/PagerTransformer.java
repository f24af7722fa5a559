package com.belmevo.android.sdk.media;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Tournament page transition: a page fades and shrinks as it moves away from the centre.
 */
public class PagerTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// Clamped to one page. At 0.5 the page has alpha 0.5 and scale 0.875; from 1 on, alpha 0
		// and scale 0.75.
		float offset = Math.min(Math.abs(position), 1f);
		page.setAlpha(1f - offset);
		page.setScaleX(1f - offset / 4);
		page.setScaleY(1f - offset / 4);
	}
}
