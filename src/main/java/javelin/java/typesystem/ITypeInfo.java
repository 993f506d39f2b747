/*
 * Gives kind tests, names, a JVM signature and the declaring source file for any type. isSource
 * and getDeclaringFile go together: a source type has a file, and a binary type answers null.
 */
package javelin.java.typesystem;

import com.bea.compiler.IJavelinFile;

/**
 * A type: a declaration or a use of one, an array, a primitive, void, a type variable, a
 * wildcard or an unresolved name.
 */
public interface ITypeInfo extends IDeclaredEntity {

  /** Declared in one of the environment's source files. */
  boolean isSource();

  /** The source file that declares this type, or null for a binary type. */
  IJavelinFile getDeclaringFile();

  boolean isErrorType();

  boolean isArray();

  boolean isPrimitive();

  boolean isVoid();

  boolean isWildcardType();

  /** A use of a generic class, with type arguments or raw. */
  boolean isParameterizedClass();

  boolean isRawType();

  boolean isTypeVariable();

  /** Neither primitive nor void. */
  boolean isReferenceType();

  String getSimpleName();

  String getDisplayName();

  /** The JVM signature (JVMS 4.7.9.1), or null for an unresolved type. */
  String getSignature();

}
