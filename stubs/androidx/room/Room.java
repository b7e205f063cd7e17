// Stand-in for androidx.room.Room (room-runtime): the entry to build a database.
package androidx.room;

import android.content.Context;

public class Room {

    /** A builder for the database class; its implementation is the generated class named klass + "_Impl". */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
