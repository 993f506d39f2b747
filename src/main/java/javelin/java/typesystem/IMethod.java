/*
 * Adds parameters, return and thrown types, type parameters and method-only modifiers to the
 * declared-entity view, for methods and constructors alike. IParamMethod is the substituted form
 * seen through a parameterized type, and it leads back to the generic method.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * A method or a constructor.
 */
public interface IMethod extends IDeclaredEntity {

  int getParameterCount();

  List<String> getParameterNames();

  List<IParameter> getParameters();

  ITypeInfo getReturnType();

  List<ITypeInfo> getThrownTypes();

  List<ITypeVariable> getTypeParameters();

  boolean isConstructor();

  boolean isVarArgs();

  boolean isSynchronized();

  boolean isNative();

  /** The default value of an annotation type element, or null. */
  IAnnotationValue getDefaultValue();

  /** A method seen through a parameterized type, its types substituted. */
  boolean isParameterizedMethod();

  public interface IParamMethod extends IMethod {

    /** The generic method. */
    IMethod getDeclaredMethod();

  }

}
