/*
 * Wraps one javac AnnotationMirror together with the element it annotates and that element's
 * type-system entity; JavaLocator uses the element to find source trees. Values are rebuilt from
 * the mirror on every call and cover only elements written explicitly, because getElementValues
 * leaves out defaults.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;

import javelin.java.ClassPathList;

/**
 * An annotation written on a declaration.
 */
public class JavaAnnotation implements IAnnotation {

  private final ClassPathList cpl;
  private final AnnotationMirror mirror;
  private final Element annotated;
  private final IDeclaredEntity declaration;

  public JavaAnnotation(ClassPathList cpl, AnnotationMirror mirror, Element annotated, IDeclaredEntity declaration) {
    this.cpl = cpl;
    this.mirror = mirror;
    this.annotated = annotated;
    this.declaration = declaration;
  }

  public AnnotationMirror getMirror() {
    return mirror;
  }

  /** The compiler's element of the annotated declaration. */
  public Element getAnnotated() {
    return annotated;
  }

  public List<IAnnotationValue> getAnnotationMembers() {
    List<IAnnotationValue> result = new ArrayList<IAnnotationValue>();
    // The mirror's map follows the order in which values appear in the source, which gives the
    // written order.
    for (Map.Entry<? extends ExecutableElement,? extends AnnotationValue> entry : mirror.getElementValues().entrySet()) {
      result.add(new JavaAnnotationValue(cpl,this,entry.getKey(),entry.getValue()));
    }
    return result;
  }

  /**
   * A linear scan over a freshly built list. An element that is not written gives null even when
   * it has a default.
   */
  public IAnnotationValue getAnnotationMember(String name) {
    List<IAnnotationValue> members = getAnnotationMembers();
    for (int i = 0; i < members.size(); i++) {
      if (members.get(i).getName().equals(name)) return members.get(i);
    }
    return null;
  }

  public IClass getAnnotationType() {
    // An annotation type is a non-generic declared type, so getType answers a JavaClass and the
    // cast holds.
    return (IClass) cpl.getType(mirror.getAnnotationType());
  }

  public IDeclaredEntity getDeclaration() {
    return declaration;
  }

  public boolean equals(Object other) {
    // Two wrappers are equal only for the same mirror on the same annotated element; cpl and
    // declaration are not compared.
    return other instanceof JavaAnnotation && mirror.equals(((JavaAnnotation) other).mirror) && annotated.equals(((JavaAnnotation) other).annotated);
  }

  public int hashCode() {
    // Hashes the mirror alone, which stays consistent with equals because equal wrappers share a
    // mirror.
    return mirror.hashCode();
  }

  public String toString() {
    return mirror.toString();
  }

}
