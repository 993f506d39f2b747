/*
 * Represents a use of a generic class, raw or with arguments. It overrides JavaClass's selfType
 * and member hooks, so the supertypes and members found by the hierarchy walk come back
 * substituted with this use's type arguments.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.type.TypeMirror;

import javelin.java.ClassPathList;

/**
 * A use of a generic class, with type arguments or raw. Its members are seen through its type
 * arguments.
 */
public class JavaParamType extends JavaClass implements IParamType {

  public JavaParamType(ClassPathList cpl, DeclaredType type) {
    super(cpl,type,type.asElement());
  }

  public boolean isParameterizedClass() {
    return true;
  }

  public boolean isRawType() {
    // A raw use, such as plain List, has no type arguments and falls back to the declared members.
    return ((DeclaredType) type).getTypeArguments().isEmpty();
  }

  public IClass getTypeDeclaration() {
    return cpl.getClass((TypeElement) element);
  }

  public List<ITypeInfo> getTypeArguments() {
    List<? extends TypeMirror> arguments = ((DeclaredType) type).getTypeArguments();
    List<ITypeInfo> result = new ArrayList<ITypeInfo>(arguments.size());
    for (int i = 0; i < arguments.size(); i++) {
      result.add(cpl.getType(arguments.get(i)));
    }
    return result;
  }

  protected TypeMirror selfType() {
    return type;
  }

  protected IMethod member(ExecutableElement method) {
    if (isRawType()) return super.member(method);
    // asMemberOf substitutes the arguments, so get of List<String> takes int and returns String.
    // The declared method is kept so getDeclaredMethod can return it.
    ExecutableType seen = (ExecutableType) cpl.getTypes().asMemberOf((DeclaredType) type,method);
    return new JavaMethod(cpl,method,seen,cpl.getMethod(method));
  }

  protected IField member(VariableElement field) {
    if (isRawType()) return super.member(field);
    // Fields get the substituted type too, but carry no link to their declared form.
    return new JavaField(cpl,field,cpl.getTypes().asMemberOf((DeclaredType) type,field));
  }

}
