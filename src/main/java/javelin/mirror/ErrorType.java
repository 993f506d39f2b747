/*
 * Stands in as a type declaration mirror for a declared type that maps to neither a class nor an
 * interface. It exposes the type's declared methods.
 */
package javelin.mirror;

import java.util.Collection;

import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * An unresolved type name: a declared type that is neither a class nor an interface.
 */
public class ErrorType extends TypeDeclarationImpl {

  public ErrorType(IClass type, ToolEnvironment env) {
    super(type, env);
  }

  public int getInstanceType() {
    return 7;
  }

  public Collection<? extends MethodDeclaration> getMethods() {
    return getDeclaredMethods();
  }

  /**
   * With no dedicated callback, it goes to the general type-declaration visit and, below, to the
   * declared-type visit.
   */
  public void accept(DeclarationVisitor visitor) {
    visitor.visitTypeDeclaration(this);
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitDeclaredType(this);
  }

}
