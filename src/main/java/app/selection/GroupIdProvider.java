/*
 * Single-method contract for anything that reports a group id as a boxed Long.
 */
package app.selection;

public interface GroupIdProvider {

        Long getGroupId();
}
