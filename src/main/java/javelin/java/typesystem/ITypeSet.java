package javelin.java.typesystem;

import javelin.java.ClassPathList;

/**
 * The declarations of one qualified type name.
 */
public interface ITypeSet {

  /**
   * The top-level type of this name, a DuplicateType when two or more source files declare it,
   * or null when there is none.
   */
  ITypeInfo getType(ClassPathList cpl);

}
