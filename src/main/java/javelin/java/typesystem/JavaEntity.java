/*
 * Holds what every element-backed entity shares. Names, modifiers, enclosing types, annotations
 * and doc comments are read from the compiler element, and a null element makes each query answer
 * false, empty or null. Subclasses reuse the has() modifier test and the element-based equality,
 * adding their own comparisons on top.
 */
package javelin.java.typesystem;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

import javelin.java.ClassPathList;

/**
 * A declared entity backed by the compiler's element for it. Parameters are plain entities;
 * types, methods, fields and packages extend this class.
 */
public class JavaEntity implements IDeclaredEntity {

  protected final ClassPathList cpl;
  protected final Element element;

  public JavaEntity(ClassPathList cpl, Element element) {
    this.cpl = cpl;
    this.element = element;
  }

  /** The compiler's element, or null for a type that has no declaration. */
  public Element getElement() {
    return element;
  }

  public String getName() {
    if (element == null) return "";
    return element.getSimpleName().toString();
  }

  public boolean isType() {
    return false;
  }

  public IClass getOuterType() {
    if (element == null) return null;
    // The search starts at the enclosing element. A method therefore reports its class, and a
    // top-level class, which is enclosed by a package, reports null.
    for (Element enclosing = element.getEnclosingElement(); enclosing != null; enclosing = enclosing.getEnclosingElement()) {
      if (enclosing instanceof TypeElement) return cpl.getClass((TypeElement) enclosing);
    }
    return null;
  }

  public IClass getTopType() {
    TypeElement top = null;
    // The search starts at the element itself and keeps the last type it sees. A top-level class
    // is therefore its own top type, and a method of a nested class reports the outermost class.
    for (Element enclosing = element; enclosing != null; enclosing = enclosing.getEnclosingElement()) {
      if (enclosing instanceof TypeElement) top = (TypeElement) enclosing;
    }
    if (top == null) return null;
    return cpl.getClass(top);
  }

  protected boolean has(Modifier modifier) {
    return element != null && element.getModifiers().contains(modifier);
  }

  public boolean isPublic() {
    return has(Modifier.PUBLIC);
  }

  public boolean isProtected() {
    return has(Modifier.PROTECTED);
  }

  public boolean isPackage() {
    // Having no access modifier means package access. Entities without an element are never
    // counted as package-private.
    return element != null && !isPublic() && !isProtected() && !isPrivate();
  }

  public boolean isPrivate() {
    return has(Modifier.PRIVATE);
  }

  public boolean isAbstract() {
    return has(Modifier.ABSTRACT);
  }

  public boolean isStatic() {
    return has(Modifier.STATIC);
  }

  public boolean isFinal() {
    return has(Modifier.FINAL);
  }

  public boolean isStrictFP() {
    return has(Modifier.STRICTFP);
  }

  public boolean isSynthetic() {
    if (element == null) return false;
    // Mandated or synthetic origins count as synthetic without any look at source.
    if (cpl.getElements().getOrigin(element) != Elements.Origin.EXPLICIT) return true;
    // Methods the compiler adds to a source type, such as an enum's values(), have no tree.
    return element.getKind() == ElementKind.METHOD && getTopType().isSource() && cpl.getTrees().getTree(element) == null;
  }

  public List<IAnnotation> getAnnotations() {
    if (element == null) return Collections.emptyList();
    List<? extends AnnotationMirror> mirrors = element.getAnnotationMirrors();
    List<IAnnotation> result = new ArrayList<IAnnotation>(mirrors.size());
    for (int i = 0; i < mirrors.size(); i++) {
      // Passing the element and this entity lets annotation values nested inside report where
      // their annotation was written.
      result.add(new JavaAnnotation(cpl,mirrors.get(i),element,this));
    }
    return result;
  }

  public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
    if (element == null) return null;
    return element.getAnnotation(annotationClass);
  }

  public String getDocComment() {
    if (element == null) return null;
    return cpl.getElements().getDocComment(element);
  }

  public boolean equals(Object other) {
    // Runtime classes must match exactly, so an entity never equals an instance of a subclass
    // backed by the same element.
    if (other == null || other.getClass() != getClass()) return false;
    Element otherElement = ((JavaEntity) other).element;
    return (element == null) ? otherElement == null : element.equals(otherElement);
  }

  public int hashCode() {
    // Hashing by element alone is consistent with the subclasses' stricter equals, because equal
    // objects always share an element.
    return (element == null) ? 0 : element.hashCode();
  }

  public String toString() {
    return getName();
  }

}
