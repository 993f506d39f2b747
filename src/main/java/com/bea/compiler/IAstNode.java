package com.bea.compiler;

/**
 * A node of a source tree: the place where a declaration or value was written.
 */
public interface IAstNode {

  /** The 1-based line of the node's start. */
  int getLine();

  /** The 1-based column of the node's start. */
  int getColumn();

}
