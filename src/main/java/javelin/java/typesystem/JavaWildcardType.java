/*
 * Models a wildcard type argument as a JavaClass with no element, so every answer comes from the
 * WildcardType mirror. At most one bound is exposed, and isSuperBound tells callers which kind of
 * bound it is.
 */
package javelin.java.typesystem;

import com.bea.compiler.IJavelinFile;

import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.WildcardType;

import javelin.java.ClassPathList;

/**
 * A wildcard type argument: "?", "? extends B" or "? super B".
 */
public class JavaWildcardType extends JavaClass implements IWildcardType {

  public JavaWildcardType(ClassPathList cpl, WildcardType type) {
    super(cpl,type,null);
  }

  /**
   * Checks the extends bound first; a bare "?" has neither bound and yields null.
   */
  private TypeMirror bound() {
    WildcardType wildcard = (WildcardType) type;
    return (wildcard.getExtendsBound() != null) ? wildcard.getExtendsBound() : wildcard.getSuperBound();
  }

  public boolean isWildcardType() {
    return true;
  }

  public boolean hasBound() {
    return bound() != null;
  }

  /**
   * With no bound this passes null to cpl.getType, so callers check hasBound first.
   */
  public IClass getBound() {
    return (IClass) cpl.getType(bound());
  }

  public boolean isSuperBound() {
    return ((WildcardType) type).getSuperBound() != null;
  }

  /**
   * An unbounded wildcard has no file. A bounded one reports the file of its bound, so "? extends
   * p.A" answers with the file that declares p.A.
   */
  public IJavelinFile getDeclaringFile() {
    if (!hasBound()) return null;
    return getBound().getDeclaringFile();
  }

}
