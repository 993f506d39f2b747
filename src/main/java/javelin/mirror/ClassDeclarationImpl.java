/*
 * A class is a type declaration mirror that also serves as its own ClassType. The superclass and
 * the canonical declaration are resolved through Utilities, and its methods are the declared
 * methods of the type.
 */
package javelin.mirror;

import java.util.Collection;

import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * A class: its declaration and its uses.
 */
public class ClassDeclarationImpl extends TypeDeclarationImpl implements ClassDeclaration, ClassType {

  public ClassDeclarationImpl(IClass type, ToolEnvironment env) {
    super(type, env);
  }

  public int getInstanceType() {
    return 1;
  }

  /**
   * Returns null when the type reports no superclass.
   */
  public ClassType getSuperclass() {
    IClass superclass = getType().getSuperclass();
    if (superclass == null) return null;
    TypeDeclarationImpl mirror = Utilities.createReferenceType(superclass, getToolEnvironment());
    // A superclass that does not map to a ClassType mirror, such as an ErrorType, also yields
    // null.
    return (mirror instanceof ClassType) ? (ClassType) mirror : null;
  }

  public Collection<MethodDeclaration> getMethods() {
    return getDeclaredMethods();
  }

  public ClassDeclaration getDeclaration() {
    // Falls back to this object when the rebuilt mirror is not a ClassDeclaration, so the result
    // is never null.
    TypeDeclarationImpl declaration = Utilities.createReferenceType(getTypeDeclaration(), getToolEnvironment());
    return (declaration instanceof ClassDeclaration) ? (ClassDeclaration) declaration : this;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitClassDeclaration(this);
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitClassType(this);
  }

}
