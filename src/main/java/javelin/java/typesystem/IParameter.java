/*
 * Adds a parameter's type and its owning method to the declared-entity view.
 */
package javelin.java.typesystem;

/**
 * A formal parameter of a method or constructor.
 */
public interface IParameter extends IDeclaredEntity {

  ITypeInfo getType();

  IMethod getMethod();

}
