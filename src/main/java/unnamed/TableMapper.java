package unnamed;

import android.content.ContentValues;

import androidx.annotation.NonNull;

/**
 * Maps entities of type T to and from rows of one table. fromValues must never return null.
 */
public interface TableMapper<T> {

    /**
     * Returns table's name
     */
    String tableName();

    /**
     * Converts {@code entity} object to {@link ContentValues} object.
     * */
    ContentValues toValues(T entity);

    /**
     * Converts {@code contentValues} object to a new instance of {@code T} object.
     */
    @NonNull
    T fromValues(ContentValues contentValues);
}
