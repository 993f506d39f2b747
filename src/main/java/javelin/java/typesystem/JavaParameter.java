/*
 * Wraps a parameter element of a method or constructor together with the method that owns it and
 * its declared type mirror. The type system type is only produced when getType is called, by
 * resolving that mirror through the class path list.
 */
package javelin.java.typesystem;

import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

import javelin.java.ClassPathList;

/**
 * A formal parameter of a method or constructor.
 */
public class JavaParameter extends JavaEntity implements IParameter {

  private final IMethod method;
  private final TypeMirror type;

  public JavaParameter(ClassPathList cpl, IMethod method, VariableElement element, TypeMirror type) {
    super(cpl,element);
    this.method = method;
    this.type = type;
  }

  /**
   * Resolves the stored TypeMirror on every call; nothing is cached here.
   */
  public ITypeInfo getType() {
    return cpl.getType(type);
  }

  public IMethod getMethod() {
    return method;
  }

  /**
   * Both the entity comparison in JavaEntity and the owning methods must match.
   */
  public boolean equals(Object other) {
    return super.equals(other) && method.equals(((JavaParameter) other).method);
  }

}
