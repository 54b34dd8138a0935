/*
 * Declares an empty marker interface restricted to the library group.
 */
package app.alarm;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AlarmMarker {
}
