/*
 * Represents one element of an annotation type as a method mirror. The element's default value and
 * declaring type are answered from the wrapped IMethod and the inherited lookup. Visitors are sent
 * to the annotation-element callback.
 */
package javelin.mirror;

import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.util.DeclarationVisitor;

import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IMethod;

/**
 * An element of an annotation type.
 */
public class AnnotationElementDeclarationImpl extends MethodDeclarationImpl implements AnnotationTypeElementDeclaration {

  public AnnotationElementDeclarationImpl(IMethod method, ToolEnvironment env) {
    super(method, env);
  }

  public int getInstanceType() {
    return 11;
  }

  /**
   * Returns null when the element declares no default.
   */
  public AnnotationValue getDefaultValue() {
    IAnnotationValue value = getMethod().getDefaultValue();
    if (value == null) return null;
    // No node or file is passed here, so getPosition on a default value always returns null.
    return new AnnotationValueImpl(value, null, null, getToolEnvironment());
  }

  /**
   * Narrows the inherited result. A declaring type that is not an annotation type yields null
   * instead of failing on a cast.
   */
  public AnnotationTypeDeclaration getDeclaringType() {
    TypeDeclaration declaringType = super.getDeclaringType();
    return (declaringType instanceof AnnotationTypeDeclaration) ? (AnnotationTypeDeclaration) declaringType : null;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitAnnotationTypeElementDeclaration(this);
  }

}
