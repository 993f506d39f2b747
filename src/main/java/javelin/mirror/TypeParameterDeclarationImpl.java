/*
 * Wraps one type variable as both a type parameter declaration and a type variable, so the same
 * object serves visitors of either kind and getDeclaration answers itself. Bounds and owner are
 * turned into mirrors through Utilities on each call. format writes the parameter with its bounds
 * through TypeDeclarationImpl.format.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.TypeParameterDeclaration;
import com.sun.mirror.type.ReferenceType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.type.TypeVariable;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.ITypeVariable;

/**
 * A type parameter of a class or method, which is also the type variable it declares.
 */
public class TypeParameterDeclarationImpl extends DeclarationImpl implements TypeParameterDeclaration, TypeVariable {

  private final ITypeVariable variable;

  public TypeParameterDeclarationImpl(ITypeVariable variable, ToolEnvironment env) {
    super(env);
    this.variable = variable;
  }

  public int getInstanceType() {
    return 17;
  }

  public ITypeVariable getTypeVariable() {
    return variable;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return variable;
  }

  public Collection<ReferenceType> getBounds() {
    List<IClass> bounds = variable.getBounds();
    List<ReferenceType> results = new ArrayList<ReferenceType>(bounds.size());
    for (int i = 0; i < bounds.size(); i++) {
      TypeMirror mirror = Utilities.createMirrorType(bounds.get(i), getToolEnvironment());
      // Any bound whose mirror is not a ReferenceType is left out of the list.
      if (mirror instanceof ReferenceType) results.add((ReferenceType) mirror);
    }
    return results;
  }

  public Declaration getOwner() {
    // The owner may be a class or a method. createWrapper picks the matching mirror and answers
    // null for a null owner.
    return Utilities.createWrapper(variable.getOwner(), getToolEnvironment());
  }

  public TypeParameterDeclaration getDeclaration() {
    return this;
  }

  /** The parameter as declared, such as "T extends java.lang.Number". */
  public String format() {
    StringBuilder buffer = new StringBuilder();
    // With no name map, every class appears under its display name, and true adds the bounds.
    // Box's parameter gives "T extends java.lang.Number".
    TypeDeclarationImpl.format(variable, null, buffer, true);
    return buffer.toString();
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitTypeParameterDeclaration(this);
  }

  /**
   * Which accept overload runs depends on the static type of the visitor argument.
   */
  public void accept(TypeVisitor visitor) {
    visitor.visitTypeVariable(this);
  }

}
