/*
 * An interface is a type declaration mirror that also acts as its own InterfaceType. It reports
 * its declared methods and resolves its canonical declaration through Utilities.
 */
package javelin.mirror;

import java.util.Collection;

import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * An interface: its declaration and its uses.
 */
public class InterfaceDeclarationImpl extends TypeDeclarationImpl implements InterfaceDeclaration, InterfaceType {

  public InterfaceDeclarationImpl(IClass type, ToolEnvironment env) {
    super(type, env);
  }

  public int getInstanceType() {
    return 2;
  }

  public Collection<? extends MethodDeclaration> getMethods() {
    return getDeclaredMethods();
  }

  public InterfaceDeclaration getDeclaration() {
    // Falls back to this object when the rebuilt mirror is not an InterfaceDeclaration, so the
    // result is never null.
    TypeDeclarationImpl declaration = Utilities.createReferenceType(getTypeDeclaration(), getToolEnvironment());
    return (declaration instanceof InterfaceDeclaration) ? (InterfaceDeclaration) declaration : this;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitInterfaceDeclaration(this);
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitInterfaceType(this);
  }

}
