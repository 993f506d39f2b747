/*
 * Brings a type to a requested phase: at MEMBERS_ENTERED or higher a JavaClass is completed, and
 * any other class is returned unchanged.
 */
package javelin.java;

import javelin.java.typesystem.IClass;
import javelin.java.typesystem.ITypeInfo;
import javelin.java.typesystem.JavaClass;

/**
 * Resolution of types to a compilation phase.
 */
public class JavaScope {

  /** Phase 1: the members of the type are entered. */
  public static final int MEMBERS_ENTERED = 1;

  /**
   * Answers the type as a class resolved to the given phase: at phase 1 or later the compiler
   * completes the class, so its members are entered.
   */
  public static IClass resolveToPhase(ITypeInfo type, int phase) {
    if (type == null) return null;
    // The type must be an IClass, or this cast throws ClassCastException.
    IClass clazz = (IClass) type;
    if (phase >= MEMBERS_ENTERED && clazz instanceof JavaClass) {
      ((JavaClass) clazz).complete();
    }
    return clazz;
  }

}
