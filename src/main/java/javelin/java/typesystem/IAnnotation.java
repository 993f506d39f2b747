/*
 * Gives an annotation's written values, its annotation type as a class, and the entity it is
 * written on.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * An annotation written on a declaration.
 */
public interface IAnnotation {

  /** The values written, in order. */
  List<IAnnotationValue> getAnnotationMembers();

  /** The value written for that element, or null. */
  IAnnotationValue getAnnotationMember(String name);

  IClass getAnnotationType();

  /** The annotated entity. */
  IDeclaredEntity getDeclaration();

}
