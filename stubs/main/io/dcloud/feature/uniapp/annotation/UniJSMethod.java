// Stand-in for uni-app's UniJSMethod, which no registry serves: marks a module method that a
// page's JavaScript may call, on the main thread or, with uiThread = false, on another thread.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
  boolean uiThread() default true;
}
