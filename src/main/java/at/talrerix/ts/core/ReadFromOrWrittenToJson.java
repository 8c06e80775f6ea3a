package at.talrerix.ts.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that Gson reads from or writes to JSON, so its members must keep their names even
 * if they look unused.
 */
@Documented
@Target(ElementType.TYPE)
public @interface ReadFromOrWrittenToJson {
}
