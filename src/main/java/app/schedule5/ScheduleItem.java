/*
 * Row model for a cached schedule resource: the owning user, a numeric resource type, the
 * resource's id and its JSON text. The nested enum maps three resource classes to the codes 1 to 3
 * and back. The second constructor uses that mapping to fill a row from a resource.
 */
package app.schedule5;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class ScheduleItem {

    public int id;

    public long userId;

    public int resourceType;

    public long resourceId;

    public String resourceJson;

    public ScheduleItem() {
    }

    /**
     * id stays 0 here. The type lookup matches the exact runtime class, so a subclass of a listed
     * class, or any other class, yields null. Unboxing that null into the int field throws
     * NullPointerException, and the same holds for resourceId. Example: a UserEvent gives
     * resourceType 2.
     */
    public ScheduleItem(long currentUserId, AbstractResource abstractResource) {
        this.userId = currentUserId;
        this.resourceType = ResourceType.getCodeForClass(abstractResource.getClass());
        this.resourceId = ResourceType.getResourceId(abstractResource);
        this.resourceJson = abstractResource.toJSONString();
    }


    public enum ResourceType {
        USER_CALENDAR(1, UserCalendar.class),
        USER_EVENT(2, UserEvent.class),
        SCHOOL_COURSE(3, SchoolCourse.class);


        public final Class resourceClass;
        public final int code;
        ResourceType(int code, Class resourceClass) {
            this.resourceClass  = resourceClass;
            this.code           = code;
        }

        public static Long getResourceId(AbstractResource abstractResource) {
            // Unlike getCodeForClass, instanceof here also matches subclasses; anything else
            // returns null.
            if (abstractResource instanceof UserCalendar) {
                return ((UserCalendar) abstractResource).id;
            } else if (abstractResource instanceof  UserEvent) {
                return ((UserEvent) abstractResource).id;
            } else if (abstractResource instanceof SchoolCourse) {
                return ((SchoolCourse) abstractResource).id;
            }

            return null;
        }

        public static Integer getCodeForClass(Class aClass) {
            for (ResourceType value : ResourceType.values()) {
                if (value.resourceClass == aClass) {
                    return value.code;
                }
            }

            return null;
        }

        /**
         * Reverse of getCodeForClass; an unknown code returns null.
         */
        public static Class getClassForCode(int code) {
            for (ResourceType value : ResourceType.values()) {
                if (value.code == code) {
                    return value.resourceClass;
                }
            }

            return null;
        }
    }
}
