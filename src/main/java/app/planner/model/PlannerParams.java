/*
 * Common base for planner request parameters. It holds an optional source callback and the
 * millisecond-to-second conversion that subclasses share.
 */
package app.planner.model;

import app.json.NullableResultCallback;

public abstract class PlannerParams
{
    public NullableResultCallback source;

    public PlannerParams()
    {

    }

    /**
     * Null stays null and -1 stays -1. Any other value is divided by 1000 with Java's truncation
     * toward zero, so 2999 becomes 2.
     */
    static Long toSeconds(Long time)
    {
        if (time == null)
            return null;
        else if (time == -1)
            return (long) -1;
        else
            return time / 1000;
    }

    public PlannerParams setSource(NullableResultCallback source)
    {
        this.source = source;
        return this;
    }
}
