// Stand-in for the chart engine's Copyright annotation: carries the notice text of a class.
package com.ibm.vis.engine.internal.nativeImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Copyright {
	String value() default "";
}
