/*
 * Holds a fixed line and column for a source tree node, both 1-based as JavaLocator takes them
 * from the compiler's line map.
 */
package com.bea.compiler;

/**
 * The position of a source tree node, read off the compiler's line map.
 */
public class AstNode implements IAstNode {

  private final int line;
  private final int column;

  public AstNode(int line, int column) {
    this.line = line;
    this.column = column;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

}
