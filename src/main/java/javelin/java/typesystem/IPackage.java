/*
 * Navigates the package tree: the parent, the sub-packages, the type set for a simple name, and
 * the package's top-level types.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * A package of the package tree: source, class path and JDK packages and every prefix of them.
 */
public interface IPackage extends IDeclaredEntity {

  /** Null for the root package "". */
  IPackage getParentPackage();

  /** The types of that simple name in this package; never null. */
  ITypeSet getTypeSet(String simpleName);

  IPackage[] getSubPackages();

  IPackage getSubPackage(String simpleName);

  /** The top-level types of this package. */
  List<IClass> getTypes();

}
