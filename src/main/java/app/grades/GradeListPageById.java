package app.grades;

import com.jalladex.view.MainViewController;

import java.util.Collections;

/**
 * Grade list for a single id.
 */
public class GradeListPageById extends GradeListPage
{
	public GradeListPageById(MainViewController mainView, Long id)
	{
		// Wraps the id in an immutable one-element set.
		super(mainView, Collections.singleton(id));
	}
}
