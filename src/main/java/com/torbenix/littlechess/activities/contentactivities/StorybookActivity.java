/*
 * Storybook screen. Its initialize, which the base class calls first in onCreate, sets the
 * storybook layout, takes the unit's storybook files and hands the base class its page area and
 * navigation buttons.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.databinding.DataBindingUtil;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityStorybookBinding;
import com.torbenix.littlechess.resources.ContentType;

/**
 * Implements a storybook.
 */
public class StorybookActivity extends EBookActivity {
	@Override
	protected void initialize() {
		binding = DataBindingUtil.setContentView(
				this, R.layout.activity_storybook);

		resourceFiles = UNIT.getResourceFiles(ContentType.STORYBOOK);
		ActivityStorybookBinding activityStorybookBinding = (ActivityStorybookBinding) binding;
		// The base class reads these fields as soon as initialize returns.
		bookArea = activityStorybookBinding.bookArea;
		buttonPrevious = activityStorybookBinding.bookPrevious;
		buttonNext = activityStorybookBinding.bookNext;
		buttonAutoTurn = activityStorybookBinding.bookAutoturn;
	}
}
