/*
 * Adapts a compiler type mirror and its element to the IClass view. Kind questions are answered
 * from the mirror's TypeKind, and member questions from the declaration. Members are gathered by
 * walking the supertype hierarchy breadth first, dropping private, hidden and overridden entries.
 * Each element found is wrapped through the protected selfType and member hooks, which a
 * parameterized use overrides to substitute its type arguments. Names and JVM signatures are built
 * recursively from the mirror, and equality combines the declaration with the displayed name.
 */
package javelin.java.typesystem;

import com.bea.compiler.IJavelinFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.NestingKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.type.WildcardType;

import javelin.java.ClassPathList;

/**
 * A type backed by the compiler's type: a class declaration or a use of a non-generic class, an
 * unresolved name, an array, a primitive or void. Generic uses, type variables and wildcards
 * extend it.
 */
public class JavaClass extends JavaEntity implements IClass {

  // Null only for the void type that needs no environment.
  protected final TypeMirror type;

  /**
   * Member queries use the element only when the mirror's kind is DECLARED, so unresolved names,
   * arrays, primitives and void report no members.
   */
  public JavaClass(ClassPathList cpl, TypeMirror type, Element element) {
    super(cpl,element);
    this.type = type;
  }

  /**
   * The null mirror makes kind() report VOID, getSimpleName() return "void" and getSignature()
   * return "V" without touching any environment.
   */
  static IClass createVoid() {
    return new JavaClass(null,null,null);
  }

  protected TypeKind kind() {
    return (type == null) ? TypeKind.VOID : type.getKind();
  }

  /** Forces the compiler to complete the class, so its members are entered. */
  public void complete() {
    if (element instanceof TypeElement) element.getEnclosedElements();
  }

  public String getName() {
    // Without an element, the name is the simple source form of the mirror, for example "int[]"
    // for an int array.
    if (element == null) return getSimpleName();
    return super.getName();
  }

  public boolean isType() {
    return true;
  }

  public boolean isSource() {
    return getDeclaringFile() != null;
  }

  public IJavelinFile getDeclaringFile() {
    // An array reports the file of its component type, recursing once per dimension, so Foo[][]
    // ends at Foo.
    if (kind() == TypeKind.ARRAY) return getElementType().getDeclaringFile();
    if (element == null) return null;
    // Nested types share the file of their top-level type, so the lookup always goes through the
    // outermost declaration.
    IClass top = getTopType();
    if (top == null) return null;
    return cpl.getDeclaringFile(((JavaEntity) top).getElement());
  }

  public boolean isErrorType() {
    return kind() == TypeKind.ERROR;
  }

  public boolean isArray() {
    return kind() == TypeKind.ARRAY;
  }

  public boolean isPrimitive() {
    return kind().isPrimitive();
  }

  public boolean isVoid() {
    return kind() == TypeKind.VOID;
  }

  public boolean isWildcardType() {
    return false;
  }

  public boolean isParameterizedClass() {
    return false;
  }

  public boolean isRawType() {
    return false;
  }

  public boolean isTypeVariable() {
    return false;
  }

  public boolean isReferenceType() {
    // Arrays, declared types, unresolved types and type variables all count as references; only
    // primitives and void are excluded.
    return !isPrimitive() && !isVoid();
  }

  public String getSimpleName() {
    return name(type,false);
  }

  public String getDisplayName() {
    return name(type,true);
  }

  public String getSignature() {
    return signature(type);
  }

  // Source form: classes qualified or simple, nested types with '.', generics and arrays as
  // written.
  private String name(TypeMirror mirror, boolean qualified) {
    if (mirror == null) return "void";
    switch (mirror.getKind()) {
      case ARRAY:
        return name(((ArrayType) mirror).getComponentType(),qualified) + "[]";
      case WILDCARD: {
        WildcardType wildcard = (WildcardType) mirror;
        if (wildcard.getExtendsBound() != null) return "? extends " + name(wildcard.getExtendsBound(),qualified);
        if (wildcard.getSuperBound() != null) return "? super " + name(wildcard.getSuperBound(),qualified);
        return "?";
      }
      case TYPEVAR:
        return ((TypeVariable) mirror).asElement().getSimpleName().toString();
      case DECLARED:
      case ERROR: {
        DeclaredType declared = (DeclaredType) mirror;
        TypeElement typeElement = (TypeElement) declared.asElement();
        StringBuilder buffer = new StringBuilder();
        // When the enclosing type carries type arguments, the nested name must follow it, as in
        // Outer<String>.Inner, in both simple and qualified form.
        if (isParameterized(declared.getEnclosingType())) {
          buffer.append(name(declared.getEnclosingType(),qualified)).append('.').append(typeElement.getSimpleName());
        }
        else if (!qualified) {
          buffer.append(typeElement.getSimpleName());
        }
        else if (typeElement.getNestingKind() == NestingKind.LOCAL || typeElement.getNestingKind() == NestingKind.ANONYMOUS) {
          buffer.append(cpl.getElements().getBinaryName(typeElement));
        }
        else {
          buffer.append(typeElement.getQualifiedName());
        }
        // Arguments reuse the same qualified flag, so the qualified display name of List<String>
        // is "java.util.List<java.lang.String>".
        List<? extends TypeMirror> arguments = declared.getTypeArguments();
        for (int i = 0; i < arguments.size(); i++) {
          buffer.append((i == 0) ? "<" : ", ").append(name(arguments.get(i),qualified));
        }
        if (!arguments.isEmpty()) buffer.append('>');
        return buffer.toString();
      }
      default:
        // Primitives and the remaining kinds use the mirror's own text, for example "int".
        return mirror.toString();
    }
  }

  private static boolean isParameterized(TypeMirror mirror) {
    // Only a DECLARED mirror that has arguments counts. The NONE enclosing type of a top-level
    // class gives false.
    return mirror.getKind() == TypeKind.DECLARED && !((DeclaredType) mirror).getTypeArguments().isEmpty();
  }

  // The JVM signature (JVMS 4.7.9.1); null when an unresolved name is part of the type.
  private String signature(TypeMirror mirror) {
    // The null mirror of the void type encodes as V, the same as a VOID mirror.
    if (mirror == null) return "V";
    switch (mirror.getKind()) {
      case BOOLEAN: return "Z";
      case BYTE: return "B";
      case CHAR: return "C";
      case SHORT: return "S";
      case INT: return "I";
      case LONG: return "J";
      case FLOAT: return "F";
      case DOUBLE: return "D";
      case VOID: return "V";
      case ARRAY: {
        String component = signature(((ArrayType) mirror).getComponentType());
        // A null component, caused by an unresolved name inside it, makes the whole array
        // signature null rather than a partial string.
        return (component == null) ? null : "[" + component;
      }
      case TYPEVAR:
        return "T" + ((TypeVariable) mirror).asElement().getSimpleName() + ";";
      case WILDCARD: {
        WildcardType wildcard = (WildcardType) mirror;
        if (wildcard.getExtendsBound() != null) return prefix("+",signature(wildcard.getExtendsBound()));
        if (wildcard.getSuperBound() != null) return prefix("-",signature(wildcard.getSuperBound()));
        return "*";
      }
      case DECLARED: {
        DeclaredType declared = (DeclaredType) mirror;
        TypeElement typeElement = (TypeElement) declared.asElement();
        StringBuilder buffer = new StringBuilder();
        if (isParameterized(declared.getEnclosingType())) {
          String outer = signature(declared.getEnclosingType());
          if (outer == null) return null;
          // The outer signature's closing ';' is dropped and '.' plus the simple name is appended.
          // For example, Outer<String>.Inner in the default package gives
          // "LOuter<Ljava/lang/String;>.Inner;".
          buffer.append(outer, 0, outer.length() - 1).append('.').append(typeElement.getSimpleName());
        }
        else {
          // Binary names keep '$' for nesting and only package dots become '/', so
          // java.util.Map$Entry gives "Ljava/util/Map$Entry".
          buffer.append('L').append(cpl.getElements().getBinaryName(typeElement).toString().replace('.','/'));
        }
        List<? extends TypeMirror> arguments = declared.getTypeArguments();
        for (int i = 0; i < arguments.size(); i++) {
          String argument = signature(arguments.get(i));
          if (argument == null) return null;
          // Each argument signature is self-delimiting, so they are joined with no separator. For
          // example, Map<String,Integer> yields
          // "Ljava/util/Map<Ljava/lang/String;Ljava/lang/Integer;>;".
          buffer.append((i == 0) ? "<" : "").append(argument);
        }
        if (!arguments.isEmpty()) buffer.append('>');
        return buffer.append(';').toString();
      }
      default:
        // ERROR mirrors end up here, so any unresolved name yields null. The null checks above
        // pass that null up to the caller.
        return null;
    }
  }

  private static String prefix(String prefix, String signature) {
    return (signature == null) ? null : prefix + signature;
  }

  public IClass getElementType() {
    if (kind() != TypeKind.ARRAY) return null;
    return (IClass) cpl.getType(((ArrayType) type).getComponentType());
  }

  private TypeElement typeElement() {
    // Only DECLARED mirrors expose their element as a declaration. ERROR types, arrays and other
    // kinds get null, which the member queries treat as having no members.
    if (kind() != TypeKind.DECLARED) return null;
    return (TypeElement) element;
  }

  /** The type whose members and supertypes this type shows: a declaration its generic self. */
  protected TypeMirror selfType() {
    // A declaration returns its generic self, such as List<E>, so its supertypes are expressed in
    // its own type variables.
    return element.asType();
  }

  /** A method of this type or a supertype, as seen through this type. */
  protected IMethod member(ExecutableElement method) {
    // JavaParamType overrides both member hooks to view members through its type arguments. Here
    // the plain declared wrapper is returned.
    return cpl.getMethod(method);
  }

  /** A field of this type or a supertype, as seen through this type. */
  protected IField member(VariableElement field) {
    return cpl.getField(field);
  }

  // This type, then its supertypes breadth first, each once.
  private List<TypeElement> hierarchy() {
    List<TypeElement> result = new ArrayList<TypeElement>();
    if (typeElement() == null) return result;
    result.add(typeElement());
    // The result list doubles as the work queue: the index loop reads entries added during the
    // walk. contains() stops a diamond, such as two paths to one interface, from adding it twice.
    for (int i = 0; i < result.size(); i++) {
      // directSupertypes is applied to each element's generic type, so the walk follows
      // declarations and ignores this use's type arguments.
      List<? extends TypeMirror> supertypes = cpl.getTypes().directSupertypes(result.get(i).asType());
      for (int j = 0; j < supertypes.size(); j++) {
        // Supertypes that are not declared types, such as unresolved ones, are not followed.
        if (supertypes.get(j).getKind() != TypeKind.DECLARED) continue;
        TypeElement supertype = (TypeElement) ((DeclaredType) supertypes.get(j)).asElement();
        if (!result.contains(supertype)) result.add(supertype);
      }
    }
    return result;
  }

  public List<IMethod> getMethods() {
    return getMethods(null,-1,false);
  }

  public List<IMethod> getMethods(String name) {
    return getMethods(name,-1,false);
  }

  /** A null name or a paramCount of -1 matches any. */
  public List<IMethod> getMethods(String name, int paramCount, boolean declaredOnly) {
    List<IMethod> result = new ArrayList<IMethod>();
    List<ExecutableElement> found = new ArrayList<ExecutableElement>();
    List<TypeElement> hierarchy = hierarchy();
    // With declaredOnly set, the loop stops after index 0 (the type itself), so no inherited
    // methods are visited.
    for (int i = 0; i < hierarchy.size() && (i == 0 || !declaredOnly); i++) {
      TypeElement owner = hierarchy.get(i);
      for (Element member : owner.getEnclosedElements()) {
        if (member.getKind() != ElementKind.METHOD) continue;
        ExecutableElement method = (ExecutableElement) member;
        if (name != null && !method.getSimpleName().contentEquals(name)) continue;
        if (paramCount >= 0 && method.getParameters().size() != paramCount) continue;
        // Methods of the type itself are always kept. Methods of supertypes must pass the
        // inheritance test against every method found earlier in the walk.
        if (i > 0 && !isInherited(method,owner,found)) continue;
        found.add(method);
        result.add(member(method));
      }
    }
    return result;
  }

  // Private members and static interface methods are not inherited, nor overridden ones.
  private boolean isInherited(ExecutableElement method, TypeElement owner, List<ExecutableElement> found) {
    if (method.getModifiers().contains(Modifier.PRIVATE)) return false;
    if (owner.getKind().isInterface() && method.getModifiers().contains(Modifier.STATIC)) return false;
    for (int i = 0; i < found.size(); i++) {
      // Overriding is checked with this type as the context, so an earlier method that overrides
      // this one excludes it. The name and count filters never drop such an overrider, because it
      // must share both.
      if (cpl.getElements().overrides(found.get(i),method,typeElement())) return false;
    }
    return true;
  }

  public IMethod getMethod(String name) {
    // Returns the first match in walk order, so a method of this type wins over an inherited one
    // with the same name.
    List<IMethod> methods = getMethods(name);
    if (methods.isEmpty()) return null;
    return methods.get(0);
  }

  public IMethod getMethod(String name, List<? extends ITypeInfo> paramTypes) {
    // The count filter guarantees that each candidate's parameter list is as long as paramTypes,
    // which match relies on when it indexes paramTypes by position.
    return match(getMethods(name,paramTypes.size(),false),paramTypes);
  }

  public IMethod getConstructor(List<? extends ITypeInfo> paramTypes) {
    return match(getConstructors(paramTypes.size()),paramTypes);
  }

  private static IMethod match(List<IMethod> methods, List<? extends ITypeInfo> paramTypes) {
    for (int i = 0; i < methods.size(); i++) {
      List<IParameter> parameters = methods.get(i).getParameters();
      boolean same = true;
      for (int j = 0; j < parameters.size() && same; j++) {
        // Type equality needs the same declaration and the same display name, so List<String> and
        // List<Integer> do not match each other.
        same = parameters.get(j).getType().equals(paramTypes.get(j));
      }
      if (same) return methods.get(i);
    }
    return null;
  }

  public List<IMethod> getConstructors(int paramCount) {
    // Constructors are not inherited, so only this declaration's enclosed elements are searched. A
    // negative count matches any constructor.
    if (typeElement() == null) return Collections.emptyList();
    List<IMethod> result = new ArrayList<IMethod>();
    for (Element member : element.getEnclosedElements()) {
      if (member.getKind() != ElementKind.CONSTRUCTOR) continue;
      ExecutableElement constructor = (ExecutableElement) member;
      if (paramCount < 0 || constructor.getParameters().size() == paramCount) {
        result.add(member(constructor));
      }
    }
    return result;
  }

  public List<IField> getFields() {
    return fields(null);
  }

  public IField getField(String name) {
    List<IField> fields = fields(name);
    if (fields.isEmpty()) return null;
    return fields.get(0);
  }

  // Declared fields before inherited ones; a field hides those of the same name further up.
  private List<IField> fields(String name) {
    List<IField> result = new ArrayList<IField>();
    List<String> names = new ArrayList<String>();
    List<TypeElement> hierarchy = hierarchy();
    for (int i = 0; i < hierarchy.size(); i++) {
      for (Element member : hierarchy.get(i).getEnclosedElements()) {
        if (!member.getKind().isField()) continue;
        String memberName = member.getSimpleName().toString();
        if (name != null && !name.equals(memberName)) continue;
        // A private supertype field is skipped before its name is recorded, so it hides nothing
        // further up. A visible field hides same-named fields met later in the walk.
        if (i > 0 && (member.getModifiers().contains(Modifier.PRIVATE) || names.contains(memberName))) continue;
        names.add(memberName);
        result.add(member((VariableElement) member));
      }
    }
    return result;
  }

  public List<IClass> getTypes() {
    if (typeElement() == null) return Collections.emptyList();
    List<IClass> result = new ArrayList<IClass>();
    for (Element member : element.getEnclosedElements()) {
      // Only the directly declared member types are listed, not inherited ones.
      if (member instanceof TypeElement) result.add(cpl.getClass((TypeElement) member));
    }
    return result;
  }

  public IClass getType(String name) {
    List<IClass> types = getTypes();
    for (int i = 0; i < types.size(); i++) {
      // getName() of a member class is its simple name, so the lookup takes a simple name, for
      // example "Entry" on Map.
      if (types.get(i).getName().equals(name)) return types.get(i);
    }
    return null;
  }

  private boolean isKind(ElementKind elementKind) {
    return typeElement() != null && element.getKind() == elementKind;
  }

  public boolean isClass() {
    // Records and enums count as classes. Annotation types count as interfaces as well as
    // annotations.
    return isKind(ElementKind.CLASS) || isKind(ElementKind.ENUM) || isKind(ElementKind.RECORD);
  }

  public boolean isInterface() {
    return isKind(ElementKind.INTERFACE) || isKind(ElementKind.ANNOTATION_TYPE);
  }

  public boolean isEnum() {
    return isKind(ElementKind.ENUM);
  }

  public boolean isAnnotation() {
    return isKind(ElementKind.ANNOTATION_TYPE);
  }

  public boolean isNested() {
    return typeElement() != null && typeElement().getNestingKind().isNested();
  }

  public boolean isInnerClass() {
    // Any nested type without the static modifier counts as inner, including local and anonymous
    // ones.
    return isNested() && !isStatic();
  }

  public boolean isAnonymous() {
    return typeElement() != null && typeElement().getNestingKind() == NestingKind.ANONYMOUS;
  }

  public boolean isLocal() {
    return typeElement() != null && typeElement().getNestingKind() == NestingKind.LOCAL;
  }

  public boolean isImplementorOf(Name name) {
    List<TypeElement> hierarchy = hierarchy();
    // Index 0 is skipped, so an interface does not count as implementing itself. Every interface
    // reached through the whole hierarchy is compared by qualified name, not only the direct ones.
    for (int i = 1; i < hierarchy.size(); i++) {
      TypeElement supertype = hierarchy.get(i);
      if (supertype.getKind().isInterface() && supertype.getQualifiedName().contentEquals(name.toString())) return true;
    }
    return false;
  }

  public boolean isSubclassOf(Name name) {
    if (typeElement() == null) return false;
    TypeMirror superclass = typeElement().getSuperclass();
    // The walk ends at a superclass of kind NONE, as for java.lang.Object, or at an unresolved
    // one. This type itself is never compared.
    while (superclass.getKind() == TypeKind.DECLARED) {
      TypeElement superElement = (TypeElement) ((DeclaredType) superclass).asElement();
      if (superElement.getQualifiedName().contentEquals(name.toString())) return true;
      superclass = superElement.getSuperclass();
    }
    return false;
  }

  public IClass getSuperclass() {
    if (typeElement() == null || typeElement().getSuperclass().getKind() == TypeKind.NONE) return null;
    // The superclass comes first among the direct supertypes of a class.
    return (IClass) cpl.getType(cpl.getTypes().directSupertypes(selfType()).get(0));
  }

  public List<IClass> getInterfaces() {
    if (typeElement() == null) return Collections.emptyList();
    List<IClass> result = new ArrayList<IClass>();
    // Through selfType, a parameterized use reports substituted interfaces, such as List<String>
    // for ArrayList<String>, while a declaration reports List<E>.
    List<? extends TypeMirror> supertypes = cpl.getTypes().directSupertypes(selfType());
    for (int i = 0; i < supertypes.size(); i++) {
      IClass supertype = (IClass) cpl.getType(supertypes.get(i));
      if (supertype.isInterface()) result.add(supertype);
    }
    return result;
  }

  public List<ITypeVariable> getTypeParameters() {
    if (typeElement() == null) return Collections.emptyList();
    List<? extends TypeParameterElement> parameters = typeElement().getTypeParameters();
    List<ITypeVariable> result = new ArrayList<ITypeVariable>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      result.add((ITypeVariable) cpl.getType(parameters.get(i).asType()));
    }
    return result;
  }

  public IPackage getPackage() {
    if (typeElement() == null) return null;
    return cpl.getPackage(cpl.getElements().getPackageOf(element).getQualifiedName().toString());
  }

  // Two types are equal when they have the same declaration and are written the same way.
  public boolean equals(Object other) {
    // super.equals requires the same runtime class and element, so the cast always succeeds.
    // Display names then tell List<String> apart from List<Integer>.
    return super.equals(other) && getDisplayName().equals(((JavaClass) other).getDisplayName());
  }

  public int hashCode() {
    // Equal types share their display name, so hashing the display name keeps hashCode consistent
    // with equals.
    return getDisplayName().hashCode();
  }

  public String toString() {
    return getDisplayName();
  }

}
