package format;

import android.database.Cursor;

import java.util.List;

/**
 * Turns each row of a cursor into an object. Subclasses map one row; collectInto walks the rows
 * from the first, adds each mapped object to the list in row order, and closes the cursor.
 */
public abstract class CursorMapper {
    private final Cursor cursor;

    public CursorMapper(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Called with the cursor on the row to map; must not move it.
     */
    protected abstract Object mapRow(Cursor c);

    public void collectInto(List list) {
        try {
            while (cursor.moveToNext()) {
                list.add(mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
    }
}
