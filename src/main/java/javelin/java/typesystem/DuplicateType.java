/*
 * A JavaClass for the first declaration of a duplicated name; it uses that declaration's raw type
 * and keeps the given list of declaring files.
 */
package javelin.java.typesystem;

import com.bea.compiler.IJavelinFile;

import java.util.List;

import javax.lang.model.element.TypeElement;

import javelin.java.ClassPathList;

/**
 * A qualified name that two or more source files declare. It acts as the first declaration,
 * the one the compiler kept, and knows the files of all of them.
 */
public class DuplicateType extends JavaClass {

  private final List<IJavelinFile> declaringFiles;

  public DuplicateType(ClassPathList cpl, TypeElement first, List<IJavelinFile> declaringFiles) {
    // Erasure gives the declaration without type arguments, as ClassPathList.getClass does.
    super(cpl,cpl.getTypes().erasure(first.asType()),first);
    // The list is stored as passed, not copied.
    this.declaringFiles = declaringFiles;
  }

  /** The files that declare the name, the first one first. */
  public List<IJavelinFile> getDeclaringFiles() {
    return declaringFiles;
  }

}
