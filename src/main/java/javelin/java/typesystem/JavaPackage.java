/*
 * Represents a package by its dotted name. The compiler element is looked up once at construction
 * and is used only to list types. Parent and sub-package navigation goes back through cpl by name.
 */
package javelin.java.typesystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

import javelin.java.ClassPathList;

/**
 * A package of the package tree. A prefix that holds no classes, such as "java", has no
 * compiler element.
 */
public class JavaPackage extends JavaEntity implements IPackage {

  private final String name;

  public JavaPackage(ClassPathList cpl, String name) {
    super(cpl,cpl.getElements().getPackageElement(name));
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public IPackage getParentPackage() {
    // The empty name is the root. A one-segment name like "java" has the root "" as its parent,
    // and "java.util" has "java".
    if (name.length() == 0) return null;
    int dot = name.lastIndexOf('.');
    return cpl.getPackage((dot < 0) ? "" : name.substring(0,dot));
  }

  public ITypeSet getTypeSet(String simpleName) {
    return new JavaTypeSet(ClassPathList.qualify(name,simpleName));
  }

  public IPackage[] getSubPackages() {
    return cpl.getSubPackages(name).toArray(new IPackage[0]);
  }

  public IPackage getSubPackage(String simpleName) {
    return cpl.getPackage(ClassPathList.qualify(name,simpleName));
  }

  public List<IClass> getTypes() {
    // A name prefix with no package element lists no types.
    if (element == null) return Collections.emptyList();
    List<IClass> result = new ArrayList<IClass>();
    for (Element member : element.getEnclosedElements()) {
      if (member instanceof TypeElement) result.add(cpl.getClass((TypeElement) member));
    }
    return result;
  }

  public boolean equals(Object other) {
    // Identity is by name alone, because the element can be null for prefixes.
    return other instanceof JavaPackage && name.equals(((JavaPackage) other).name);
  }

  public int hashCode() {
    return name.hashCode();
  }

}
