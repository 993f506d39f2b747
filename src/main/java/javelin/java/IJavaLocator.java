package javelin.java;

import com.bea.compiler.IAstNode;

import javelin.java.typesystem.IAnnotation;
import javelin.java.typesystem.IAnnotationValue;
import javelin.java.typesystem.IDeclaredEntity;

/**
 * Finds the source tree node where something was written. Each method answers null for what
 * comes from a class file.
 */
public interface IJavaLocator {

  /** The node of the value as written. */
  IAstNode getAstNode(IAnnotationValue value);

  /** The node of the annotation as written. */
  IAstNode getAstNode(IAnnotation annotation);

  /** The node of the declaration. */
  IAstNode getAstNode(IDeclaredEntity entity);

}
