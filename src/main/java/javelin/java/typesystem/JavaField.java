/*
 * Wraps a field element together with the type it has in its context. That type can differ from
 * the declared one when the field is seen through a parameterized class. Constant values come
 * straight from the element.
 */
package javelin.java.typesystem;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

import javelin.java.ClassPathList;

/**
 * A field or enum constant, as declared or as seen through a parameterized type.
 */
public class JavaField extends JavaEntity implements IField {

  private final TypeMirror type;

  public JavaField(ClassPathList cpl, VariableElement element, TypeMirror type) {
    super(cpl,element);
    this.type = type;
  }

  public ITypeInfo getType() {
    return cpl.getType(type);
  }

  public boolean isTransient() {
    return has(Modifier.TRANSIENT);
  }

  public boolean isVolatile() {
    return has(Modifier.VOLATILE);
  }

  public boolean isEnumConstant() {
    return element.getKind() == ElementKind.ENUM_CONSTANT;
  }

  public Object getConstantValue() {
    return ((VariableElement) element).getConstantValue();
  }

  public String getConstantExpression() {
    Object value = getConstantValue();
    if (value == null) return null;
    return cpl.getElements().getConstantExpression(value);
  }

  public boolean equals(Object other) {
    // Comparing the type text keeps the same field seen through Box<String> and Box<Integer>
    // distinct. The inherited element-only hashCode stays consistent with this.
    return super.equals(other) && type.toString().equals(((JavaField) other).type.toString());
  }

}
