/*
 * Wraps a method or constructor parameter. getType turns the parameter's type into a mirror
 * through Utilities.createMirrorType. getTypeName reads the display name straight from the type
 * system without building a mirror; for a parameter typed by a type variable it gives just the
 * variable name, such as "T".
 */
package javelin.mirror;

import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IParameter;
import javelin.java.typesystem.ITypeInfo;

/**
 * A formal parameter of a method or constructor.
 */
public class ParameterDeclarationImpl extends DeclarationImpl implements ParameterDeclaration {

  private final IParameter parameter;

  public ParameterDeclarationImpl(IParameter parameter, ToolEnvironment env) {
    super(env);
    this.parameter = parameter;
  }

  public int getInstanceType() {
    return 18;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return parameter;
  }

  public TypeMirror getType() {
    return Utilities.createMirrorType(parameter.getType(), getToolEnvironment());
  }

  /** The display name of the parameter's type. */
  public String getTypeName() {
    ITypeInfo type = parameter.getType();
    // A parameter with no type answers null here, just as getType does, because createMirrorType
    // answers null for null.
    if (type == null) return null;
    return type.getDisplayName();
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitParameterDeclaration(this);
  }

}
