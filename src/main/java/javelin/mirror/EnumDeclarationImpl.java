/*
 * An enum is a class mirror that is also its own EnumType. Its constants are picked out of the
 * inherited fields, and it routes both kinds of visitor to the enum callbacks.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.mirror.declaration.EnumConstantDeclaration;
import com.sun.mirror.declaration.EnumDeclaration;
import com.sun.mirror.declaration.FieldDeclaration;
import com.sun.mirror.type.EnumType;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;

/**
 * An enum: its declaration and its uses.
 */
public class EnumDeclarationImpl extends ClassDeclarationImpl implements EnumDeclaration, EnumType {

  public EnumDeclarationImpl(IClass type, ToolEnvironment env) {
    super(type, env);
  }

  public int getInstanceType() {
    return 3;
  }

  /**
   * Keeps only the field mirrors that were created as EnumConstantDeclaration, in getFields order.
   * Other fields of the enum are skipped, and an enum with no constants gives an empty list.
   */
  public Collection<EnumConstantDeclaration> getEnumConstants() {
    Collection<FieldDeclaration> fields = getFields();
    List<EnumConstantDeclaration> results = new ArrayList<EnumConstantDeclaration>();
    for (FieldDeclaration field : fields) {
      if (field instanceof EnumConstantDeclaration) results.add((EnumConstantDeclaration) field);
    }
    return results;
  }

  public EnumDeclaration getDeclaration() {
    // Falls back to this object when the rebuilt mirror is not an EnumDeclaration.
    TypeDeclarationImpl declaration = Utilities.createReferenceType(getTypeDeclaration(), getToolEnvironment());
    return (declaration instanceof EnumDeclaration) ? (EnumDeclaration) declaration : this;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitEnumDeclaration(this);
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitEnumType(this);
  }

}
