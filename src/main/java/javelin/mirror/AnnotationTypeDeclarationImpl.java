/*
 * An annotation type is an interface mirror that also acts as its own type mirror. It is routed to
 * both the declaration visitor and the type visitor under the annotation callbacks. Its methods
 * are exposed as annotation element declarations.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.type.AnnotationType;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.TypeVisitor;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IMethod;

/**
 * An annotation type: its declaration and its uses.
 */
public class AnnotationTypeDeclarationImpl extends InterfaceDeclarationImpl implements AnnotationTypeDeclaration, AnnotationType {

  public AnnotationTypeDeclarationImpl(IClass type, ToolEnvironment env) {
    super(type, env);
  }

  public int getInstanceType() {
    return 4;
  }

  /**
   * Builds new AnnotationElementDeclarationImpl wrappers on every call, in declared order. The
   * wrappers compare equal across calls because MirrorImpl equality is by wrapped method.
   */
  public Collection<AnnotationTypeElementDeclaration> getMethods() {
    List<IMethod> methods = getDeclaredMethodEntities();
    List<AnnotationTypeElementDeclaration> results = new ArrayList<AnnotationTypeElementDeclaration>(methods.size());
    for (int i = 0; i < methods.size(); i++) {
      results.add(new AnnotationElementDeclarationImpl(methods.get(i), getToolEnvironment()));
    }
    return results;
  }

  /**
   * Rebuilds a mirror from the type's declaration. It falls back to this object whenever the
   * rebuilt mirror is not an annotation type, so the result is never null.
   */
  public AnnotationTypeDeclaration getDeclaration() {
    TypeDeclarationImpl declaration = Utilities.createReferenceType(getTypeDeclaration(), getToolEnvironment());
    return (declaration instanceof AnnotationTypeDeclaration) ? (AnnotationTypeDeclaration) declaration : this;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitAnnotationTypeDeclaration(this);
  }

  public void accept(TypeVisitor visitor) {
    visitor.visitAnnotationType(this);
  }

}
