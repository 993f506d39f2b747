/*
 * Describes a type with members. It offers lookups of methods, constructors, fields and member
 * types, kind tests, supertype and interface queries, type parameters and the type's package.
 * Where the docs say so, declared members come before inherited ones in lists and lookups.
 * Subtypes add array, parameterized, type variable and wildcard views on top of it.
 */
package javelin.java.typesystem;

import java.util.List;

/**
 * A type with members. Types without members, such as primitives, answer empty lists.
 */
public interface IClass extends ITypeInfo {

  /** An array's component type, one level. */
  IClass getElementType();

  /** All member methods, declared before inherited. */
  List<IMethod> getMethods();

  List<IMethod> getMethods(String name);

  /** A null name or a paramCount of -1 matches any. */
  List<IMethod> getMethods(String name, int paramCount, boolean declaredOnly);

  /** The first method of that name, declared before inherited. */
  IMethod getMethod(String name);

  /** The method with exactly these parameter types, as seen through this type. */
  IMethod getMethod(String name, List<? extends ITypeInfo> paramTypes);

  IMethod getConstructor(List<? extends ITypeInfo> paramTypes);

  /** The constructors with that many parameters; -1 gives them all. */
  List<IMethod> getConstructors(int paramCount);

  /** All fields, declared before inherited. */
  List<IField> getFields();

  IField getField(String name);

  /** The member types declared by this type. */
  List<IClass> getTypes();

  IClass getType(String name);

  /** A class or an enum. */
  boolean isClass();

  boolean isInterface();

  boolean isEnum();

  boolean isAnnotation();

  boolean isNested();

  /** Nested and not static. */
  boolean isInnerClass();

  boolean isAnonymous();

  boolean isLocal();

  /** An interface among all the supertypes has that name. */
  boolean isImplementorOf(Name name);

  /** A class among the superclasses has that name. */
  boolean isSubclassOf(Name name);

  /** Null for interfaces and java.lang.Object. */
  IClass getSuperclass();

  /** The direct superinterfaces. */
  List<IClass> getInterfaces();

  List<ITypeVariable> getTypeParameters();

  IPackage getPackage();

  /**
   * Holds shared type constants; VOID is created once, when Types is initialized.
   */
  public static class Types {

    /** The void type; it needs no environment. */
    public static final IClass VOID = JavaClass.createVoid();

  }

}
