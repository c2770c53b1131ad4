/*
 * Stand-in for the RecentlyNullable annotation, which no served androidx package holds: a plain marker.
 */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
