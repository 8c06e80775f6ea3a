package at.talrerix.ts.api.core.internal.webservice.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Java annotation which stores additional information of an Retrofit api method:
 * - forward this error response as it is
 * - suppress some errors comming from the server
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TsApi {

    /**
     * Marks a Retrofit method whose responses may be served from cache.
     */
    boolean cached() default false;

    // error codes:

    /** error codes which are suppressed */
    int suppressErrors() default 0;

    /** we will provide our cache in case of error of this type */
    int provideCacheOn() default 0;

    /** error response of this type is forwarded as it is */
    int forwardResponseAs() default 0;
}
