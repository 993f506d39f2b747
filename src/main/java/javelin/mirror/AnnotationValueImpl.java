/*
 * Carries one annotation element value, plus the AST node and file where it was written, for the
 * mirror API. getValue converts type system values into their mirror counterparts. Array values
 * are expanded into nested AnnotationValueImpl objects that share the enclosing file.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.List;

import com.bea.compiler.IAstNode;
import com.bea.wlw.filesystem.IFile;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.util.SourcePosition;

import javelin.java.IJavaLocator;
import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IField;
import javelin.java.typesystem.ITypeInfo;

/**
 * The value of an annotation element, with the node and file it was written at.
 */
public class AnnotationValueImpl extends MirrorImpl implements AnnotationValue {

  private final IAnnotationValue value;
  /**
   * The node and file may be null, for instance for default values, and then the position is null.
   */
  private final IAstNode node;
  private final IFile file;

  public AnnotationValueImpl(IAnnotationValue value, IAstNode node, IFile file, ToolEnvironment env) {
    super(env);
    this.value = value;
    this.node = node;
    this.file = file;
  }

  public int getInstanceType() {
    return 16;
  }

  protected Object getEntity() {
    return value;
  }

  /**
   * Returns null unless both a node and a file that has a file on disk were supplied.
   */
  public SourcePosition getPosition() {
    return DeclarationImpl.createPosition(node, file);
  }

  /**
   * A boxed primitive or String as is, a TypeMirror for a class literal, an
   * EnumConstantDeclaration, an AnnotationMirror, or a List of AnnotationValue for an array.
   */
  public Object getValue() {
    Object object = value.getValue();
    // Order matters: these instanceof checks are tried in turn, and a value matching none of them
    // is returned unchanged at the end.
    if (object instanceof ITypeInfo) return Utilities.createMirrorType((ITypeInfo) object, getToolEnvironment());
    if (object instanceof IField) return Utilities.createWrapper((IField) object, getToolEnvironment());
    if (object instanceof IAnnotation) return new AnnotationMirrorImpl((IAnnotation) object, getToolEnvironment());
    if (object instanceof List) {
      List<?> elements = (List<?>) object;
      // The locator is fetched once for the whole array. Without one, every element gets a null
      // node and so a null position.
      IJavaLocator locator = Utilities.getLocator(getToolEnvironment());
      List<AnnotationValue> results = new ArrayList<AnnotationValue>(elements.size());
      for (int i = 0; i < elements.size(); i++) {
        // Each array element must itself be an IAnnotationValue, otherwise the cast throws.
        IAnnotationValue element = (IAnnotationValue) elements.get(i);
        IAstNode elementNode = (locator == null) ? null : locator.getAstNode(element);
        // Elements reuse the enclosing value's file, since an array's members sit in the same
        // source file.
        results.add(new AnnotationValueImpl(element, elementNode, file, getToolEnvironment()));
      }
      return results;
    }
    return object;
  }

  /** The value in source form, as the type system writes it. */
  public String toString() {
    // String.valueOf turns a null wrapped value into "null" instead of throwing.
    return String.valueOf(value);
  }

}
