/*
 * Builds one class path list from the sources and the class path, and one locator over that same
 * list. Both are created once in the constructor and shared by every mirror given this
 * environment, which reaches the locator through Utilities.getLocator. getTypeDeclaration looks a
 * name up in the list and wraps the found type through Utilities.createReferenceType, so the
 * caller gets the mirror class of the type's kind.
 */
package javelin.mirror;

import java.io.File;
import java.util.Collection;

import javelin.java.ClassPathList;
import javelin.java.IJavaLocator;
import javelin.java.JavaLocator;
import javelin.java.typesystem.ITypeInfo;

/**
 * The start for a caller: compiles the given source files once, against the given class path,
 * and hands out the mirrors of the types they declare or use.
 */
public class ToolEnvironment {

  private final ClassPathList cpl;
  private final IJavaLocator locator;

  public ToolEnvironment(Collection<File> sourceFiles, Collection<File> classPath) {
    this.cpl = new ClassPathList(sourceFiles,classPath);
    // The locator reads the same list, so source positions and type lookups see the same compiled
    // types.
    this.locator = new JavaLocator(cpl);
  }

  public ClassPathList getCPL() {
    return cpl;
  }

  public IJavaLocator getLocator() {
    return locator;
  }

  /**
   * Answers the mirror of the type of that qualified name, or of that binary name for a local or
   * anonymous class, or null when there is none. A top-level name is looked up through its
   * package's type set, so a name that two source files declare answers its DuplicateType.
   */
  public com.sun.mirror.declaration.TypeDeclaration getTypeDeclaration(String qualifiedName) {
    ITypeInfo type = cpl.findType(qualifiedName);
    // An unknown name answers null instead of an error mirror.
    if (type == null) return null;
    return Utilities.createReferenceType(type,this);
  }

}
