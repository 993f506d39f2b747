/*
 * Represents a method as an executable mirror. It adds the return type as a mirror and as a
 * display name, along with the method visitor callback.
 */
package javelin.mirror;

import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IMethod;
import javelin.java.typesystem.ITypeInfo;

/**
 * A method.
 */
public class MethodDeclarationImpl extends ExecutableDeclarationImpl implements MethodDeclaration {

  public MethodDeclarationImpl(IMethod method, ToolEnvironment env) {
    super(method, env);
  }

  public int getInstanceType() {
    return 9;
  }

  public TypeMirror getReturnType() {
    return Utilities.createMirrorType(getMethod().getReturnType(), getToolEnvironment());
  }

  /** The display name of the return type. */
  public String getReturnTypeName() {
    // An unresolved return type gives null rather than a name.
    ITypeInfo returnType = getMethod().getReturnType();
    if (returnType == null) return null;
    return returnType.getDisplayName();
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitMethodDeclaration(this);
  }

}
