/*
 * Wraps one IAnnotation for the mirror API. The annotation's type is resolved to a reference type
 * mirror, and its element values come from MirrorUtils. Its source position combines the locator's
 * AST node for the annotation with the file of the declaration it is written on.
 */
package javelin.mirror;

import java.util.List;
import java.util.Map;

import com.bea.compiler.client.MirrorUtils;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.type.AnnotationType;
import com.sun.mirror.util.SourcePosition;

import javelin.java.IJavaLocator;
import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IClass;

/**
 * An annotation as written on a declaration.
 */
public class AnnotationMirrorImpl extends MirrorImpl implements AnnotationMirror {

  private final IAnnotation annotation;

  public AnnotationMirrorImpl(IAnnotation annotation, ToolEnvironment env) {
    super(env);
    this.annotation = annotation;
  }

  public int getInstanceType() {
    return 15;
  }

  /**
   * Returns the wrapped object itself, which is also what equality and hashing compare.
   */
  public IAnnotation getAnnotationInstance() {
    return annotation;
  }

  protected Object getEntity() {
    return annotation;
  }

  /**
   * An unresolved annotation type yields null.
   */
  public AnnotationType getAnnotationType() {
    IClass type = annotation.getAnnotationType();
    if (type == null) return null;
    TypeDeclarationImpl mirror = Utilities.createReferenceType(type, getToolEnvironment());
    // If the resolved type does not come back as an annotation type mirror, for example when it is
    // an ErrorType, the result is null rather than a cast failure.
    return (mirror instanceof AnnotationType) ? (AnnotationType) mirror : null;
  }

  public SourcePosition getPosition() {
    IJavaLocator locator = Utilities.getLocator(getToolEnvironment());
    if (locator == null) return null;
    // The annotation itself carries no file, so the file is taken from the annotated declaration.
    // The result is null when no locator, node or file is available.
    return DeclarationImpl.createPosition(locator.getAstNode(annotation), DeclarationImpl.getFile(annotation.getDeclaration()));
  }

  public Map<AnnotationTypeElementDeclaration, AnnotationValue> getElementValues() {
    return MirrorUtils.Annotation.getAllElementValues(this);
  }

  /** The annotation in source form, such as "@acme.Note(value = 1)". */
  public String toString() {
    StringBuilder buffer = new StringBuilder("@");
    IClass type = annotation.getAnnotationType();
    if (type != null) buffer.append(type.getDisplayName());
    List<IAnnotationValue> values = annotation.getAnnotationMembers();
    // With no members the result has no parentheses: "@acme.Note".
    if (values.isEmpty()) return buffer.toString();
    buffer.append('(');
    // Members are joined in list order with ", ". For example, members a=1 and b=2 give
    // "@acme.Note(a = 1, b = 2)". If the type is unresolved, only "@" comes before the
    // parenthesis.
    for (int i = 0; i < values.size(); i++) {
      if (i > 0) buffer.append(", ");
      buffer.append(values.get(i).getName()).append(" = ").append(values.get(i));
    }
    return buffer.append(')').toString();
  }

}
