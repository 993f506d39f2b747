/*
 * Adds a field's type, its transient and volatile tests, the enum constant test and any
 * compile-time constant to the declared-entity view.
 */
package javelin.java.typesystem;

/**
 * A field or an enum constant.
 */
public interface IField extends IDeclaredEntity {

  ITypeInfo getType();

  boolean isTransient();

  boolean isVolatile();

  boolean isEnumConstant();

  /** The constant value (boxed primitive or String), or null. */
  Object getConstantValue();

  /** The constant value as a source expression, or null. */
  String getConstantExpression();

}
