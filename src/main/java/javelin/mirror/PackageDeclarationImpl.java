/*
 * Wraps a type-system package as a mirror package declaration. Names come from the wrapped
 * package. A source position needs both the environment's locator and the declaring file. The four
 * type listings all go through one filter that builds a mirror for every top-level type and keeps
 * those of the requested kind. A null package gives null names and empty listings rather than
 * failing.
 */
package javelin.mirror;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.bea.compiler.IJavelinFile;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.EnumDeclaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.util.DeclarationVisitor;
import com.sun.mirror.util.SourcePosition;

import javelin.java.IJavaLocator;
import javelin.java.typesystem.IClass;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.IPackage;

/**
 * A package, optionally seen from the source file that declares it.
 */
public class PackageDeclarationImpl extends DeclarationImpl implements PackageDeclaration {

  private final IPackage javaPackage;
  /**
   * Null when the package is reached without a source file, as Utilities.createWrapper does, and
   * getPosition then answers null.
   */
  private final IJavelinFile declaringFile;

  public PackageDeclarationImpl(IPackage javaPackage, ToolEnvironment env, IJavelinFile declaringFile) {
    super(env);
    this.javaPackage = javaPackage;
    this.declaringFile = declaringFile;
  }

  public int getInstanceType() {
    return 14;
  }

  public IPackage getPackage() {
    return javaPackage;
  }

  public IDeclaredEntity getDeclaredEntity() {
    return javaPackage;
  }

  public String getQualifiedName() {
    if (javaPackage == null) return null;
    return javaPackage.getName();
  }

  /** The last component of the qualified name. */
  public String getSimpleName() {
    String name = getQualifiedName();
    if (name == null) return null;
    // For "acme.sub", lastIndexOf gives 4, so substring(5) is "sub". A name with no dot gives -1,
    // so the whole name is kept, and the root package "" stays "".
    return name.substring(name.lastIndexOf('.') + 1);
  }

  public SourcePosition getPosition() {
    IJavaLocator locator = Utilities.getLocator(getToolEnvironment());
    // All three are needed: the locator finds the AST node and the file says where it is, so
    // missing any one gives no position at all rather than a partial one.
    if (javaPackage == null || locator == null || declaringFile == null) return null;
    return createPosition(locator.getAstNode(javaPackage), declaringFile.getIFile());
  }

  public Collection<ClassDeclaration> getClasses() {
    return getTypes(ClassDeclaration.class);
  }

  public Collection<EnumDeclaration> getEnums() {
    return getTypes(EnumDeclaration.class);
  }

  public Collection<InterfaceDeclaration> getInterfaces() {
    return getTypes(InterfaceDeclaration.class);
  }

  public Collection<AnnotationTypeDeclaration> getAnnotationTypes() {
    return getTypes(AnnotationTypeDeclaration.class);
  }

  /** The mirrors of the package's top-level types that are of the given kind. */
  private <T> List<T> getTypes(Class<T> kind) {
    List<T> results = new ArrayList<T>();
    // A null package answers an empty, modifiable list, never null.
    if (javaPackage == null) return results;
    List<IClass> types = javaPackage.getTypes();
    for (int i = 0; i < types.size(); i++) {
      // createReferenceType picks the mirror class from the declaration's kind. isInstance then
      // keeps mirrors of the asked kind and of its subtypes, so an interface never appears in
      // getClasses.
      TypeDeclarationImpl mirror = Utilities.createReferenceType(types.get(i), getToolEnvironment());
      if (kind.isInstance(mirror)) results.add(kind.cast(mirror));
    }
    return results;
  }

  public void accept(DeclarationVisitor visitor) {
    visitor.visitPackageDeclaration(this);
  }

}
