/*
 * Holds one fixed source position and prints it as file:line:column.
 */
package javelin.mirror;

import java.io.File;

import com.sun.mirror.util.SourcePosition;

/**
 * A place in a source file: the file, and the 1-based line and column.
 */
public class SourcePositionImpl implements SourcePosition {

  private final File file;
  private final int line;
  private final int column;

  public SourcePositionImpl(File file, int line, int column) {
    this.file = file;
    this.line = line;
    this.column = column;
  }

  public File file() {
    return file;
  }

  public int line() {
    return line;
  }

  public int column() {
    return column;
  }

  public String toString() {
    return file + ":" + line + ":" + column;
  }

}
