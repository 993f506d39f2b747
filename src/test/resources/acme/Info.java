/*
 * Runtime-retained annotation with required name and defaulted level, colors and kind.
 */
package acme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Info {
  String name();
  int level() default 1;
  Color[] colors() default {};
  Class<?> kind() default Object.class;
}
