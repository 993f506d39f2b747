/*
 * Common view of every declaration: its name, how it is nested, its modifier tests, synthetic
 * status, annotations and doc comment. The modifier tests are independent booleans, so several can
 * hold at once, for example public, static and final.
 */
package javelin.java.typesystem;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Anything that is declared: a type, method, field, parameter or package.
 */
public interface IDeclaredEntity {

  /** The entity's own name: simple for types, members and parameters, qualified for packages. */
  String getName();

  boolean isType();

  /** The immediately enclosing type, or null at top level. */
  IClass getOuterType();

  /** The top-level type that encloses this entity; a top-level type answers itself. */
  IClass getTopType();

  boolean isPublic();

  boolean isProtected();

  /** None of public, protected or private. */
  boolean isPackage();

  boolean isPrivate();

  boolean isAbstract();

  boolean isStatic();

  boolean isFinal();

  boolean isStrictFP();

  /** Made by the compiler with no source text, or marked synthetic in a class file. */
  boolean isSynthetic();

  List<IAnnotation> getAnnotations();

  <A extends Annotation> A getAnnotation(Class<A> annotationClass);

  String getDocComment();

}
