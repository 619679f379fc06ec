/*
 * Titled parameters with an int type fixed at construction, whose constructor stores the name as
 * the title. SemesterEditPage uses type 1 when it adds a semester.
 */
package app.planner.model;

public final class TypedItemParams
        extends TitledParams {
    public final int type;

    public TypedItemParams(int type, String name) {
        this.type = type;
        super.setTitle(name);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }
}
