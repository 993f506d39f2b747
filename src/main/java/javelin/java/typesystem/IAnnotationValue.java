package javelin.java.typesystem;

/**
 * The value of one annotation element.
 */
public interface IAnnotationValue {

  /** The element's name. */
  String getName();

  /**
   * A boxed primitive or String, an ITypeInfo for a class literal, an IField for an enum
   * constant, an IAnnotation, or a List of IAnnotationValue for an array.
   */
  Object getValue();

}
