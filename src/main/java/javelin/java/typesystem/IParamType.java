/*
 * Adds the generic declaration and its type arguments to a class view.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * A use of a generic class, with type arguments or raw.
 */
public interface IParamType extends IClass {

  /** The generic declaration. */
  IClass getTypeDeclaration();

  List<ITypeInfo> getTypeArguments();

}
