/*
 * Serves as the base of every mirror for a member of a type. It adds the declaring type, which is
 * found from the entity's outer type.
 */
package javelin.mirror;

import com.sun.mirror.declaration.MemberDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;

/**
 * The base of the declarations that are members of a type: types, methods, constructors, fields.
 */
public abstract class MemberDeclarationImpl extends DeclarationImpl implements MemberDeclaration {

  protected MemberDeclarationImpl(ToolEnvironment env) {
    super(env);
  }

  /**
   * Returns null when there is no entity or no outer type, which is the case for a top-level type.
   * Otherwise it builds a new reference type mirror for the outer type.
   */
  public TypeDeclaration getDeclaringType() {
    IDeclaredEntity entity = getDeclarationEntity();
    if (entity == null) return null;
    IClass outerType = entity.getOuterType();
    if (outerType == null) return null;
    return Utilities.createReferenceType(outerType, getToolEnvironment());
  }

}
