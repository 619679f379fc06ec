package app.interaction;

import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * {@link ResourceDeleter} whose delete request needs an additional id besides the resource id.
 */
abstract class IdentifiedResourceDeleter extends ResourceDeleter
{
	//passed to the delete request before the id of the resource itself
	final long resourceId;

	/**
	 * resourceId holds the extra id. The resource's own id reaches sendDeleteRequest from
	 * getResourceId.
	 */
	IdentifiedResourceDeleter(MainActivityController controller, AbstractResource resource, long resourceId)
	{
		super(controller, resource);

		this.resourceId = resourceId;
	}
}
