/*
 * Represents an enum constant as a field mirror. It narrows the declaring type to the enum and
 * routes visitors to the enum-constant callback.
 */
package javelin.mirror;

import com.sun.mirror.declaration.EnumConstantDeclaration;
import com.sun.mirror.declaration.EnumDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IField;

/**
 * A constant of an enum.
 */
public class EnumConstantDeclarationImpl extends FieldDeclarationImpl implements EnumConstantDeclaration {

  public EnumConstantDeclarationImpl(IField field, ToolEnvironment env) {
    super(field, env);
  }

  public int getInstanceType() {
    return 13;
  }

  /**
   * A declaring type that is not an EnumDeclaration yields null instead of a cast failure.
   */
  public EnumDeclaration getDeclaringType() {
    TypeDeclaration declaringType = super.getDeclaringType();
    return (declaringType instanceof EnumDeclaration) ? (EnumDeclaration) declaringType : null;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitEnumConstantDeclaration(this);
  }

}
