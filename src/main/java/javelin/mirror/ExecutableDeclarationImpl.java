/*
 * Serves as the base of method and constructor mirrors, wrapping one IMethod. Parameters, type
 * parameters and thrown types are converted on every call into fresh mirror wrappers, in the
 * method's order. toString renders the name followed by the formatted parameter types.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.mirror.declaration.ExecutableDeclaration;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.declaration.TypeParameterDeclaration;
import com.sun.mirror.type.ReferenceType;
import com.sun.mirror.type.TypeMirror;

import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.IParameter;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.ITypeVariable;

/**
 * The base of method and constructor mirrors.
 */
public abstract class ExecutableDeclarationImpl extends MemberDeclarationImpl implements ExecutableDeclaration {

  /**
   * This method is both the declared entity and, through MirrorImpl, the key for equality and
   * hashing.
   */
  private final IMethod method;

  protected ExecutableDeclarationImpl(IMethod method, ToolEnvironment env) {
    super(env);
    this.method = method;
  }

  public IMethod getMethod() {
    return method;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return method;
  }

  /** The display name of each parameter's type, in order. */
  public Collection<String> getParameterTypeNames() {
    List<IParameter> parameters = method.getParameters();
    List<String> results = new ArrayList<String>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      ITypeInfo type = parameters.get(i).getType();
      results.add(type == null ? null : type.getDisplayName());
    }
    return results;
  }

  public boolean isVarArgs() {
    return method.isVarArgs();
  }

  public Collection<TypeParameterDeclaration> getFormalTypeParameters() {
    List<ITypeVariable> variables = method.getTypeParameters();
    List<TypeParameterDeclaration> results = new ArrayList<TypeParameterDeclaration>(variables.size());
    for (int i = 0; i < variables.size(); i++) {
      // Each ITypeVariable gets a new TypeParameterDeclarationImpl wrapper, in declared order.
      results.add(new TypeParameterDeclarationImpl(variables.get(i), getToolEnvironment()));
    }
    return results;
  }

  public Collection<ParameterDeclaration> getParameters() {
    List<IParameter> parameters = method.getParameters();
    List<ParameterDeclaration> results = new ArrayList<ParameterDeclaration>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      results.add(new ParameterDeclarationImpl(parameters.get(i), getToolEnvironment()));
    }
    return results;
  }

  /**
   * Builds a ReferenceType mirror for each thrown type.
   */
  public Collection<ReferenceType> getThrownTypes() {
    List<ITypeInfo> types = method.getThrownTypes();
    List<ReferenceType> results = new ArrayList<ReferenceType>(types.size());
    for (int i = 0; i < types.size(); i++) {
      TypeMirror mirror = Utilities.createMirrorType(types.get(i), getToolEnvironment());
      // Thrown types whose mirror is not a ReferenceType are dropped silently, so the result can
      // be shorter than the method's thrown-type list.
      if (mirror instanceof ReferenceType) results.add((ReferenceType) mirror);
    }
    return results;
  }

  /**
   * Renders the name and parameter types, for example "put(String, int)" for a method put that
   * takes a String and an int. The parameter names are not included.
   */
  public String toString() {
    StringBuilder buffer = new StringBuilder(getSimpleName());
    buffer.append('(');
    List<IParameter> parameters = method.getParameters();
    for (int i = 0; i < parameters.size(); i++) {
      if (i > 0) buffer.append(", ");
      // Each type is appended through the shared formatter in TypeDeclarationImpl, so types read
      // the same here as in type mirrors.
      TypeDeclarationImpl.format(parameters.get(i).getType(), null, buffer, false);
    }
    return buffer.append(')').toString();
  }

}
