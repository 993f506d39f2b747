/*
 * Models a type variable as a JavaClass whose type is the TypeVariable mirror and whose element is
 * the variable's TypeParameterElement. Bounds and the declaring owner are read from those mirrors
 * and mapped back through the class path list on each call.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.type.IntersectionType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;

import javelin.java.ClassPathList;

/**
 * A type parameter of a class or method, and its uses.
 */
public class JavaTypeVariable extends JavaClass implements ITypeVariable {

  public JavaTypeVariable(ClassPathList cpl, TypeVariable type) {
    super(cpl,type,type.asElement());
  }

  public boolean isTypeVariable() {
    return true;
  }

  public String getLocalName() {
    return element.getSimpleName().toString();
  }

  /**
   * The result is rebuilt on every call, and each entry is cast to IClass.
   */
  public List<IClass> getBounds() {
    TypeMirror bound = ((TypeVariable) type).getUpperBound();
    List<IClass> result = new ArrayList<IClass>();
    // An intersection bound, such as T extends Number & Comparable<T>, yields one entry per
    // component in declared order. Any other bound yields exactly one entry; for an unbounded
    // variable that entry is the upper bound the mirror reports, java.lang.Object.
    if (bound.getKind() == TypeKind.INTERSECTION) {
      List<? extends TypeMirror> bounds = ((IntersectionType) bound).getBounds();
      for (int i = 0; i < bounds.size(); i++) {
        result.add((IClass) cpl.getType(bounds.get(i)));
      }
    }
    else {
      result.add((IClass) cpl.getType(bound));
    }
    return result;
  }

  /**
   * The generic element is the class, interface, method or constructor that declares the
   * parameter, mapped back to its type system entity.
   */
  public IDeclaredEntity getOwner() {
    return cpl.getEntity(((TypeParameterElement) element).getGenericElement());
  }

}
