/*
 * Student book screen: the same page player as the storybook, plus a pause/resume button.
 * initialize binds that button along with the shared views. operate keeps the button's icon in
 * step with every start or pause, including those coming from lifecycle callbacks and auto-turn.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.databinding.DataBindingUtil;
import android.widget.ImageView;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityStudentBookBinding;
import com.torbenix.littlechess.resources.ContentType;

public class StudentBookActivity extends EBookActivity {
	private ImageView buttonPauseResume;

	@Override protected boolean operate(MediaPlayerOperations mediaPlayerOperations) {
		boolean started = super.operate(mediaPlayerOperations);

		// Shows the pause icon while playing and the resume icon while paused, following what the
		// base operate decided.
		if (started)
			buttonPauseResume.setImageResource(R.drawable.book_to_pause);
		else buttonPauseResume.setImageResource(R.drawable.book_to_resume);

		return false;
	}

	@Override
	protected void initialize() {
		binding = DataBindingUtil.setContentView(
				this, R.layout.activity_student_book);

		resourceFiles = UNIT.getResourceFiles(ContentType.STUDENT_BOOK);
		ActivityStudentBookBinding activityStudentBookBinding = (ActivityStudentBookBinding) binding;
		bookArea = activityStudentBookBinding.bookArea;
		buttonPrevious = activityStudentBookBinding.bookPrevious;
		buttonNext = activityStudentBookBinding.bookNext;
		buttonAutoTurn = activityStudentBookBinding.bookAutoturn;
		buttonPauseResume = activityStudentBookBinding.bookPauseResume;
	}
}
