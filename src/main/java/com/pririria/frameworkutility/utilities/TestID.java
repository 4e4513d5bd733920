/*
 * Tags test methods with an identifier that reflection can read at run time.
 */
package com.pririria.frameworkutility.utilities;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/* Test ID annotation for test methods */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface TestID {

	// Empty when Id is omitted.
	String Id() default "";
}
