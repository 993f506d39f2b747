/*
 * Represents a constructor as an executable mirror. It adds only its kind code and the constructor
 * visitor callback; everything else is inherited.
 */
package javelin.mirror;

import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IMethod;

/**
 * A constructor.
 */
public class ConstructorDeclarationImpl extends ExecutableDeclarationImpl implements ConstructorDeclaration {

  public ConstructorDeclarationImpl(IMethod method, ToolEnvironment env) {
    super(method, env);
  }

  public int getInstanceType() {
    return 10;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitConstructorDeclaration(this);
  }

}
