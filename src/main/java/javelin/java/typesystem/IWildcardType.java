/*
 * Adds the wildcard's optional bound and its direction to the class view.
 */
package javelin.java.typesystem;

/**
 * A wildcard type argument.
 */
public interface IWildcardType extends IClass {

  boolean hasBound();

  IClass getBound();

  /** True for "? super B". */
  boolean isSuperBound();

}
