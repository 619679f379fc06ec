package app.grades;

import com.jalladex.view.MainViewController;

import java.util.Set;

/**
 * Grade list for a set of ids.
 */
public class MultiGradeListPage extends GradeListPage
{
	public MultiGradeListPage(MainViewController mainView, Set ids)
	{
		// The set is passed on unchanged, and its ids select the grades.
		super(mainView, ids);
	}
}
