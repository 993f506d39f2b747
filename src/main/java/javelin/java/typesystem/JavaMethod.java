/*
 * Pairs a method or constructor element with an executable type, which is either its declared type
 * or one substituted through a parameterized class. Parameter, return, thrown and type-variable
 * types are read from that type, while names, modifiers and defaults come from the element. When
 * the type is substituted, declaredMethod links back to the generic form that getDeclaredMethod
 * returns.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.type.TypeMirror;

import javelin.java.ClassPathList;

/**
 * A method or constructor, as declared or as seen through a parameterized type.
 */
public class JavaMethod extends JavaEntity implements IMethod.IParamMethod {

  private final ExecutableType type;
  // The generic method when this one is seen through a parameterized type, else null.
  private final IMethod declaredMethod;

  public JavaMethod(ClassPathList cpl, ExecutableElement element, ExecutableType type, IMethod declaredMethod) {
    super(cpl,element);
    this.type = type;
    this.declaredMethod = declaredMethod;
  }

  private ExecutableElement method() {
    return (ExecutableElement) element;
  }

  /** A constructor is named after its class. */
  public String getName() {
    // A constructor element's own simple name is "<init>", so the enclosing class's simple name is
    // used instead.
    if (isConstructor()) return element.getEnclosingElement().getSimpleName().toString();
    return super.getName();
  }

  public int getParameterCount() {
    return method().getParameters().size();
  }

  public List<String> getParameterNames() {
    List<? extends VariableElement> parameters = method().getParameters();
    List<String> result = new ArrayList<String>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      result.add(parameters.get(i).getSimpleName().toString());
    }
    return result;
  }

  public List<IParameter> getParameters() {
    List<? extends VariableElement> parameters = method().getParameters();
    List<IParameter> result = new ArrayList<IParameter>(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      // Names come from the element and types from the possibly substituted type, matched by
      // index, since both lists have one entry per parameter.
      result.add(new JavaParameter(cpl,this,parameters.get(i),type.getParameterTypes().get(i)));
    }
    return result;
  }

  public ITypeInfo getReturnType() {
    // Uses the substituted type, so get of List seen as List<String> returns String.
    return cpl.getType(type.getReturnType());
  }

  public List<ITypeInfo> getThrownTypes() {
    List<? extends TypeMirror> thrown = type.getThrownTypes();
    List<ITypeInfo> result = new ArrayList<ITypeInfo>(thrown.size());
    for (int i = 0; i < thrown.size(); i++) {
      result.add(cpl.getType(thrown.get(i)));
    }
    return result;
  }

  public List<ITypeVariable> getTypeParameters() {
    List<? extends TypeMirror> variables = type.getTypeVariables();
    List<ITypeVariable> result = new ArrayList<ITypeVariable>(variables.size());
    for (int i = 0; i < variables.size(); i++) {
      result.add((ITypeVariable) cpl.getType(variables.get(i)));
    }
    return result;
  }

  public boolean isConstructor() {
    return element.getKind() == ElementKind.CONSTRUCTOR;
  }

  public boolean isVarArgs() {
    return method().isVarArgs();
  }

  public boolean isSynchronized() {
    return has(Modifier.SYNCHRONIZED);
  }

  public boolean isNative() {
    return has(Modifier.NATIVE);
  }

  public IAnnotationValue getDefaultValue() {
    AnnotationValue value = method().getDefaultValue();
    if (value == null) return null;
    // A default value belongs to no annotation, so its wrapper carries a null annotation and any
    // nested annotation in it gets no annotated element.
    return new JavaAnnotationValue(cpl,null,method(),value);
  }

  public boolean isParameterizedMethod() {
    return declaredMethod != null;
  }

  public IMethod getDeclaredMethod() {
    // A method taken straight from its declaration is its own declared method.
    return (declaredMethod == null) ? this : declaredMethod;
  }

  public boolean equals(Object other) {
    // Comparing the type text keeps the same method seen through different type arguments
    // distinct. hashCode stays element-based, which remains consistent.
    return super.equals(other) && type.toString().equals(((JavaMethod) other).type.toString());
  }

}
