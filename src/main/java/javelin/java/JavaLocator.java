/*
 * Maps type-system entities, annotations and annotation values back to source positions. Each
 * object is unwrapped to its compiler element or mirror, javac's Trees finds the tree path, and
 * node turns the path's start offset into a line and column. Anything not made by this
 * implementation, or with no annotated element or source tree, gives null.
 */
package javelin.java;

import com.bea.compiler.AstNode;
import com.bea.compiler.IAstNode;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.LineMap;
import com.sun.source.util.TreePath;

import javax.lang.model.element.Element;

import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IDeclaredEntity;
import javelin.java.typesystem.JavaAnnotation;
import javelin.java.typesystem.JavaAnnotationValue;
import javelin.java.typesystem.JavaEntity;

/**
 * Finds source tree nodes through the compiler's trees. What comes from a class file has no
 * tree, and gives null.
 */
public class JavaLocator implements IJavaLocator {

  private final ClassPathList cpl;

  public JavaLocator(ClassPathList cpl) {
    this.cpl = cpl;
  }

  public IAstNode getAstNode(IAnnotationValue value) {
    if (!(value instanceof JavaAnnotationValue)) return null;
    JavaAnnotationValue javaValue = (JavaAnnotationValue) value;
    JavaAnnotation annotation = javaValue.getAnnotation();
    if (annotation == null || annotation.getAnnotated() == null) return null;
    // The three-argument getPath finds the tree of this one value inside that annotation on the
    // annotated element.
    return node(cpl.getTrees().getPath(annotation.getAnnotated(),annotation.getMirror(),javaValue.getCompilerValue()));
  }

  public IAstNode getAstNode(IAnnotation annotation) {
    if (!(annotation instanceof JavaAnnotation)) return null;
    JavaAnnotation javaAnnotation = (JavaAnnotation) annotation;
    if (javaAnnotation.getAnnotated() == null) return null;
    return node(cpl.getTrees().getPath(javaAnnotation.getAnnotated(),javaAnnotation.getMirror()));
  }

  public IAstNode getAstNode(IDeclaredEntity entity) {
    if (!(entity instanceof JavaEntity)) return null;
    Element element = ((JavaEntity) entity).getElement();
    if (element == null) return null;
    return node(cpl.getTrees().getPath(element));
  }

  // The 1-based line and column where the node starts.
  private IAstNode node(TreePath path) {
    // Elements from class files have no tree path.
    if (path == null) return null;
    CompilationUnitTree unit = path.getCompilationUnit();
    long position = cpl.getTrees().getSourcePositions().getStartPosition(unit,path.getLeaf());
    // A negative position means the tree has no recorded offset.
    if (position < 0) return null;
    LineMap lines = unit.getLineMap();
    // LineMap numbers are 1-based; the long results are narrowed to int.
    return new AstNode((int) lines.getLineNumber(position),(int) lines.getColumnNumber(position));
  }

}
