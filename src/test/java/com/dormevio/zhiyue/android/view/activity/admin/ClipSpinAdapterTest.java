/*
 * Puts the column spinner adapter on a bare spinner in a plain activity, with three entries whose
 * first is a hint. It then checks which parts of each drop-down row, and of the closed view, are
 * shown.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipSpinAdapterTest {

	@Test
	public void theDropDownChecksThePickedColumnAndHidesTheHint() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Spinner spinner = new Spinner(activity);
		ClipSpinAdapter adapter = new ClipSpinAdapter(activity, android.R.layout.simple_spinner_item, new String[] {
				"选择栏目", "本地新闻", "美食" }, activity.getLayoutInflater(), activity.getResources(), spinner, true);
		spinner.setAdapter(adapter);
		// Picks position 2, so only row 2 should show its check mark.
		spinner.setSelection(2);

		// Row 0 is the hint and is removed entirely (GONE), while row 1 keeps its space but hides
		// the mark (INVISIBLE).
		assertEquals(View.GONE, adapter.getDropDownView(0, null, spinner).findViewById(R.id.lay_spinner_item)
				.getVisibility());
		assertEquals(View.INVISIBLE, adapter.getDropDownView(1, null, spinner).findViewById(R.id.spinner_checked)
				.getVisibility());
		assertEquals(View.VISIBLE, adapter.getDropDownView(2, null, spinner).findViewById(R.id.spinner_checked)
				.getVisibility());

		// With the spinner made non-clickable, the closed view of the picked entry is expected in
		// the gray font color.
		spinner.setClickable(false);
		TextView closed = (TextView) adapter.getView(2, null, spinner);
		assertEquals(activity.getResources().getColor(R.color.font_gray), closed.getCurrentTextColor());
	}
}
