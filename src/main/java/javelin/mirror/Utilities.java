/*
 * The factory that all mirror classes call to turn type-system objects into mirrors. createWrapper
 * handles declared entities and createMirrorType handles types, and both send classes through
 * createReferenceType, which picks the mirror class from the generic declaration's kind. A null
 * input answers null throughout, and an entity of no listed kind answers null too.
 */
package javelin.mirror;

import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.type.TypeMirror;

import javelin.java.IJavaLocator;
import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.IPackage;
import javelin.java.typesystem.IParamType;
import javelin.java.typesystem.IParameter;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.ITypeVariable;
import javelin.java.typesystem.IWildcardType;

/**
 * Makes the mirror of the right kind for any type system entity or type.
 */
public class Utilities {

  /**
   * All members are static, so no instance is needed.
   */
  private Utilities() {
  }

  public static IJavaLocator getLocator(ToolEnvironment env) {
    if (env == null) return null;
    return env.getLocator();
  }

  /** The declaration mirror of any entity, or null for null. */
  public static Declaration createWrapper(IDeclaredEntity entity, ToolEnvironment env) {
    if (entity == null) return null;
    // The checks run in this order, so an entity matching several interfaces takes the first
    // branch that fits.
    if (entity instanceof ITypeVariable) return new TypeParameterDeclarationImpl((ITypeVariable) entity, env);
    if (entity instanceof IClass) return createReferenceType((IClass) entity, env);
    if (entity instanceof IMethod) {
      IMethod method = (IMethod) entity;
      if (method.isConstructor()) return new ConstructorDeclarationImpl(method, env);
      IClass outerType = method.getOuterType();
      // Methods of annotation types become annotation element mirrors, such as the level element
      // of acme.Info.
      if (outerType != null && outerType.isAnnotation()) return new AnnotationElementDeclarationImpl(method, env);
      return new MethodDeclarationImpl(method, env);
    }
    if (entity instanceof IField) {
      IField field = (IField) entity;
      if (field.isEnumConstant()) return new EnumConstantDeclarationImpl(field, env);
      return new FieldDeclarationImpl(field, env);
    }
    // No declaring file is known here, so a package mirror built this way answers no position.
    if (entity instanceof IPackage) return new PackageDeclarationImpl((IPackage) entity, env, null);
    if (entity instanceof IParameter) return new ParameterDeclarationImpl((IParameter) entity, env);
    return null;
  }

  /** The declared type mirror of a class or interface, of its declaration's kind. */
  public static TypeDeclarationImpl createReferenceType(ITypeInfo type, ToolEnvironment env) {
    if (type == null) return null;
    // Callers must pass a class; any other type fails this cast with ClassCastException.
    IClass clazz = (IClass) type;
    // Error types are caught first, so an unresolved type never reaches the kind tests.
    if (clazz.isErrorType()) return new ErrorType(clazz, env);
    // The kind comes from the generic declaration, but the mirror keeps the used class.
    // Box<Integer> becomes a ClassDeclarationImpl that holds the parameterized use.
    IClass declaration = clazz.isParameterizedClass() ? ((IParamType) clazz).getTypeDeclaration() : clazz;
    // Annotation is tested before interface and enum before class, so the narrower kind wins.
    if (declaration.isAnnotation()) return new AnnotationTypeDeclarationImpl(clazz, env);
    if (declaration.isEnum()) return new EnumDeclarationImpl(clazz, env);
    if (declaration.isInterface()) return new InterfaceDeclarationImpl(clazz, env);
    return new ClassDeclarationImpl(clazz, env);
  }

  /** The type mirror of any type, or null for null. */
  public static TypeMirror createMirrorType(ITypeInfo type, ToolEnvironment env) {
    if (type == null) return null;
    // Void is tested before primitive, so it gets VoidTypeImpl; PrimitiveType.Kind has no VOID
    // constant that PrimitiveTypeImpl.getKind could find.
    if (type.isVoid()) return new VoidTypeImpl((IClass) type, env);
    if (type.isPrimitive()) return new PrimitiveTypeImpl((IClass) type, env);
    if (type.isArray()) return new ArrayTypeImpl((IClass) type, env);
    if (type.isWildcardType()) return new WildcardTypeImpl((IWildcardType) type, env);
    if (type.isTypeVariable()) return new TypeParameterDeclarationImpl((ITypeVariable) type, env);
    // Anything not matched above is treated as a class or interface.
    return createReferenceType(type, env);
  }

}
