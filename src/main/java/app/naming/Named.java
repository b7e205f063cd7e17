/*
 * Gives implementers a name that must never be null.
 */
package app.naming;

import androidx.annotation.NonNull;

public interface Named
{
    /**
     * Implementations must return a non-null value.
     */
    @NonNull
    String getName();
}
