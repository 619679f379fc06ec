/*
 * Persistence contract for ScheduleItem rows scoped to a user: read all, insert in bulk, delete
 * all or one resource.
 */
package app.schedule5;

import java.util.List;

public interface ScheduleDao {

    List getByUser(long currentUserId);

    void insertAll(ScheduleItem... userCalendarEntities);

    void deleteByUser(long currentUserId);

    void deleteByUserAndResource(long currentUserId, int resourceType, long resourceId);

}
