/*
 * A type mirror that holds one class, possibly a parameterized use such as Box<Integer>. It
 * answers declaration questions (name, package, fields, constructors, nested types, type
 * parameters) from the generic declaration, and use questions (actual type arguments,
 * superinterfaces, containing type) from the held class. Every listing builds new mirrors on each
 * call. Fields are filtered to those whose outer type has this declaration's name, and classes go
 * through Utilities so each gets the mirror class of its kind. The static format method writes any
 * type in source form and is shared with type parameter mirrors.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.bea.compiler.IJavelinFile;
import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.declaration.TypeParameterDeclaration;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.type.TypeMirror;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.IPackage;
import javelin.java.typesystem.IParamType;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.ITypeVariable;
import javelin.java.typesystem.IWildcardType;

/**
 * The base of the type mirrors that are both a type declaration and a use of it: it wraps a
 * class, maybe parameterized, and reads its members from the generic declaration.
 */
public abstract class TypeDeclarationImpl extends MemberDeclarationImpl implements TypeDeclaration, DeclaredType {

  /**
   * The class as used, possibly parameterized; member listings read getTypeDeclaration instead.
   */
  private final IClass type;

  protected TypeDeclarationImpl(IClass type, ToolEnvironment env) {
    super(env);
    this.type = type;
  }

  public IClass getType() {
    return type;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return getType();
  }

  /** The generic declaration of a parameterized use, else the type itself. */
  public IClass getTypeDeclaration() {
    // For Box<Integer> this answers Box's own declaration, so getQualifiedName gives "acme.Box"
    // without the argument.
    if (type != null && type.isParameterizedClass()) return ((IParamType) type).getTypeDeclaration();
    return type;
  }

  protected IDeclaredEntity getDeclarationEntity() {
    return getTypeDeclaration();
  }

  public PackageDeclaration getPackage() {
    IClass declaration = getTypeDeclaration();
    IPackage typePackage = declaration.getPackage();
    if (typePackage == null) return null;
    // Passing the declaration's file lets the package mirror answer a position, unlike packages
    // built by Utilities.createWrapper.
    return new PackageDeclarationImpl(typePackage, getToolEnvironment(), declaration.getDeclaringFile());
  }

  public String getQualifiedName() {
    return getTypeDeclaration().getDisplayName();
  }

  public Collection<TypeParameterDeclaration> getFormalTypeParameters() {
    List<ITypeVariable> variables = getTypeDeclaration().getTypeParameters();
    List<TypeParameterDeclaration> results = new ArrayList<TypeParameterDeclaration>(variables.size());
    for (int i = 0; i < variables.size(); i++) {
      results.add(new TypeParameterDeclarationImpl(variables.get(i), getToolEnvironment()));
    }
    return results;
  }

  public Collection<InterfaceType> getSuperinterfaces() {
    // Reads the held class, not its declaration. Any mirror that createReferenceType does not make
    // an InterfaceType is left out.
    List<IClass> interfaces = type.getInterfaces();
    List<InterfaceType> results = new ArrayList<InterfaceType>(interfaces.size());
    for (int i = 0; i < interfaces.size(); i++) {
      TypeDeclarationImpl mirror = Utilities.createReferenceType(interfaces.get(i), getToolEnvironment());
      if (mirror instanceof InterfaceType) results.add((InterfaceType) mirror);
    }
    return results;
  }

  public Collection<FieldDeclaration> getFields() {
    List<IField> fields = getTypeDeclaration().getFields();
    List<FieldDeclaration> results = new ArrayList<FieldDeclaration>();
    for (int i = 0; i < fields.size(); i++) {
      IField field = fields.get(i);
      // Skips fields whose outer type has another name (see isDeclaredHere), so only fields this
      // type declares itself are listed.
      if (!isDeclaredHere(field)) continue;
      // Enum constants get their own mirror class so callers can tell them from plain fields.
      if (field.isEnumConstant()) {
        results.add(new EnumConstantDeclarationImpl(field, getToolEnvironment()));
      } else {
        results.add(new FieldDeclarationImpl(field, getToolEnvironment()));
      }
    }
    return results;
  }

  public Collection<ConstructorDeclaration> getConstructors() {
    List<IMethod> constructors = getTypeDeclaration().getConstructors(-1);
    List<ConstructorDeclaration> results = new ArrayList<ConstructorDeclaration>(constructors.size());
    for (int i = 0; i < constructors.size(); i++) {
      results.add(new ConstructorDeclarationImpl(constructors.get(i), getToolEnvironment()));
    }
    return results;
  }

  public Collection<TypeDeclaration> getNestedTypes() {
    List<IClass> types = getTypeDeclaration().getTypes();
    List<TypeDeclaration> results = new ArrayList<TypeDeclaration>(types.size());
    for (int i = 0; i < types.size(); i++) {
      // Each nested type goes through createReferenceType so it gets the mirror class of its kind,
      // for example an enum mirror for a nested enum.
      results.add(Utilities.createReferenceType(types.get(i), getToolEnvironment()));
    }
    return results;
  }

  /** The methods that this type declares itself, not inherited ones nor constructors. */
  protected List<IMethod> getDeclaredMethodEntities() {
    return getTypeDeclaration().getMethods(null,-1,true);
  }

  protected List<MethodDeclaration> getDeclaredMethods() {
    List<IMethod> methods = getDeclaredMethodEntities();
    List<MethodDeclaration> results = new ArrayList<MethodDeclaration>(methods.size());
    for (int i = 0; i < methods.size(); i++) {
      results.add(new MethodDeclarationImpl(methods.get(i), getToolEnvironment()));
    }
    return results;
  }

  /**
   * Whether the member's enclosing type is this type's declaration. Compared by name: a
   * DuplicateType is not equal to the plain class that its members name as their outer type.
   */
  protected boolean isDeclaredHere(IDeclaredEntity member) {
    IClass outerType = member.getOuterType();
    // A member with no outer type is never counted as declared here.
    if (outerType == null) return false;
    // For a name declared twice, the DuplicateType and the plain class share a display name such
    // as "acme.Twin", so the duplicate still lists its members.
    return outerType.getDisplayName().equals(getTypeDeclaration().getDisplayName());
  }

  public TypeDeclaration getDeclaration() {
    // Builds a fresh mirror of the generic declaration, so for Box<Integer> this answers a mirror
    // holding Box itself.
    return Utilities.createReferenceType(getTypeDeclaration(), getToolEnvironment());
  }

  public DeclaredType getContainingType() {
    // Reads the held class's outer type; a top-level type answers null.
    IClass outerType = type.getOuterType();
    if (outerType == null) return null;
    return Utilities.createReferenceType(outerType, getToolEnvironment());
  }

  public Collection<TypeMirror> getActualTypeArguments() {
    // A raw use or a plain class answers an immutable empty list. Box<Integer> answers one mirror,
    // for Integer.
    if (!type.isParameterizedClass() || type.isRawType()) return Collections.emptyList();
    List<ITypeInfo> arguments = ((IParamType) type).getTypeArguments();
    List<TypeMirror> results = new ArrayList<TypeMirror>(arguments.size());
    for (int i = 0; i < arguments.size(); i++) {
      results.add(Utilities.createMirrorType(arguments.get(i), getToolEnvironment()));
    }
    return results;
  }

  /**
   * Writes the type in source form. Each class is written as names.get(its display name) when
   * the map holds it, else as its display name; a type variable by its local name, followed by
   * its bounds other than java.lang.Object when isTypeParameter.
   */
  public static void format(ITypeInfo type, Map<String,String> names, StringBuilder buffer, boolean isTypeParameter) {
    if (type == null) return;
    if (type.isArray()) {
      int dimensions = 0;
      ITypeInfo element = type;
      // Walks down the element types counting dimensions. For int[][], dimensions ends at 2 and
      // element at int, so "int" and then "[][]" are written.
      while (element != null && element.isArray()) {
        dimensions++;
        element = ((IClass) element).getElementType();
      }
      // Element types are never written with bounds, whatever isTypeParameter says.
      format(element, names, buffer, false);
      for (int i = 0; i < dimensions; i++) {
        buffer.append("[]");
      }
    } else if (type.isWildcardType()) {
      IWildcardType wildcard = (IWildcardType) type;
      buffer.append('?');
      // An unbounded wildcard writes just "?". A super bound on Integer writes "? super
      // java.lang.Integer" when the map has no entry for it.
      if (wildcard.hasBound()) {
        buffer.append(wildcard.isSuperBound() ? " super " : " extends ");
        format(wildcard.getBound(), names, buffer, false);
      }
    } else if (type.isTypeVariable()) {
      ITypeVariable variable = (ITypeVariable) type;
      buffer.append(variable.getLocalName());
      // Bounds are written only for the declaring form, so a use of T inside another type prints
      // just "T".
      if (isTypeParameter) {
        List<IClass> bounds = variable.getBounds();
        String separator = " extends ";
        for (int i = 0; i < bounds.size(); i++) {
          IClass bound = bounds.get(i);
          // The separator changes only after a bound is written, so bounds [Object, Comparable]
          // still start with " extends ". Bounds [Number] give "T extends java.lang.Number", and
          // bounds [A, B] give "T extends A & B".
          if ("java.lang.Object".equals(bound.getDisplayName())) continue;
          buffer.append(separator);
          format(bound, names, buffer, false);
          separator = " & ";
        }
      }
    } else if (type.isParameterizedClass()) {
      IParamType paramType = (IParamType) type;
      // The name comes from the generic declaration, so the map applies to it. With
      // {java.util.List: List}, List<String> starts "List".
      appendName(paramType.getTypeDeclaration(), names, buffer);
      // A raw use writes the name only, with no angle brackets.
      if (!type.isRawType()) {
        List<ITypeInfo> arguments = paramType.getTypeArguments();
        buffer.append('<');
        for (int i = 0; i < arguments.size(); i++) {
          if (i > 0) buffer.append(", ");
          format(arguments.get(i), names, buffer, false);
        }
        buffer.append('>');
      }
    } else if (type.isPrimitive() || type.isVoid()) {
      // Primitive and void names are written as they are, never looked up in the map.
      buffer.append(type.getDisplayName());
    } else {
      appendName(type, names, buffer);
    }
  }

  private static void appendName(ITypeInfo type, Map<String,String> names, StringBuilder buffer) {
    String name = type.getDisplayName();
    // A null map, as TypeParameterDeclarationImpl.format passes, leaves every name as its display
    // name.
    if (names != null && names.containsKey(name)) {
      buffer.append(names.get(name));
    } else {
      buffer.append(name);
    }
  }

}
