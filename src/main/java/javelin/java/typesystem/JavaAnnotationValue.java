/*
 * Wraps one compiler annotation value and converts it into this type system's objects on request.
 * Class literals become types, enum constants become fields, nested annotations become
 * JavaAnnotation objects and arrays become lists of further wrappers. The owning annotation is
 * passed down into nested values, so an annotation inside an array still reports the element it
 * annotates.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

import javelin.java.ClassPathList;

/**
 * The value of one annotation element: written in an annotation, or an element's default.
 */
public class JavaAnnotationValue implements IAnnotationValue {

  private final ClassPathList cpl;
  private final JavaAnnotation annotation;
  private final ExecutableElement method;
  private final AnnotationValue value;

  /** The annotation is null for an element's default value. */
  public JavaAnnotationValue(ClassPathList cpl, JavaAnnotation annotation, ExecutableElement method, AnnotationValue value) {
    this.cpl = cpl;
    this.annotation = annotation;
    this.method = method;
    this.value = value;
  }

  public JavaAnnotation getAnnotation() {
    return annotation;
  }

  public AnnotationValue getCompilerValue() {
    return value;
  }

  public String getName() {
    return method.getSimpleName().toString();
  }

  /**
   * Conversion runs on every call, so each call builds new wrappers for nested annotations and
   * array entries. Strings, boxed primitives and other plain constants reach the last return
   * unchanged.
   */
  public Object getValue() {
    Object object = value.getValue();
    if (object instanceof TypeMirror) return cpl.getType((TypeMirror) object);
    if (object instanceof VariableElement) return cpl.getField((VariableElement) object);
    if (object instanceof AnnotationMirror) {
      // A default value has no owning annotation, so a nested annotation inside it gets no
      // annotated element or declaration.
      if (annotation == null) return new JavaAnnotation(cpl,(AnnotationMirror) object,null,null);
      return new JavaAnnotation(cpl,(AnnotationMirror) object,annotation.getAnnotated(),annotation.getDeclaration());
    }
    if (object instanceof List) {
      List<?> elements = (List<?>) object;
      List<IAnnotationValue> result = new ArrayList<IAnnotationValue>(elements.size());
      for (int i = 0; i < elements.size(); i++) {
        // Each entry keeps the same annotation and element method, so nested class literals, enum
        // constants and annotations inside the array are converted the same way.
        result.add(new JavaAnnotationValue(cpl,annotation,method,(AnnotationValue) elements.get(i)));
      }
      return result;
    }
    return object;
  }

  public boolean equals(Object other) {
    // Equality needs the same compiler value and the same annotation element. hashCode uses only
    // the value, and that stays consistent because equal objects share their value.
    return other instanceof JavaAnnotationValue && value.equals(((JavaAnnotationValue) other).value) && method.equals(((JavaAnnotationValue) other).method);
  }

  public int hashCode() {
    return value.hashCode();
  }

  /** The value in source form. */
  public String toString() {
    return value.toString();
  }

}
