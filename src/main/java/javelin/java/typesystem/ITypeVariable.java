/*
 * Adds a type parameter's local name, its bounds and its declaring class or method to the class
 * view.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * A type parameter of a class or a method, and its uses.
 */
public interface ITypeVariable extends IClass {

  /**
   * Returns the type parameter's local name.
   */
  String getLocalName();

  List<IClass> getBounds();

  /** The class or method that declares the parameter. */
  IDeclaredEntity getOwner();

}
