/*
 * Looks up one qualified name in a given class path list and returns the top-level type it names.
 * It returns null when no such type exists, and a DuplicateType when more than one source file
 * declares the name.
 */
package javelin.java.typesystem;

import com.bea.compiler.IJavelinFile;

import java.util.List;

import javax.lang.model.element.NestingKind;
import javax.lang.model.element.TypeElement;

import javelin.java.ClassPathList;

/**
 * The declarations of one simple name in one package.
 */
public class JavaTypeSet implements ITypeSet {

  private final String qualifiedName;

  public JavaTypeSet(String qualifiedName) {
    this.qualifiedName = qualifiedName;
  }

  public ITypeInfo getType(ClassPathList cpl) {
    TypeElement element = cpl.getElements().getTypeElement(qualifiedName);
    // Unknown names and nested, local or anonymous types all yield null, so this lookup only ever
    // returns a top-level type.
    if (element == null || element.getNestingKind() != NestingKind.TOP_LEVEL) return null;
    List<IJavelinFile> files = cpl.getDeclaringFiles(qualifiedName);
    // For example, two files that both declare p.A give a DuplicateType carrying both files rather
    // than picking one of them.
    if (files.size() > 1) return new DuplicateType(cpl,element,files);
    return cpl.getClass(element);
  }

}
