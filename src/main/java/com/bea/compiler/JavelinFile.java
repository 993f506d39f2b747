/*
 * Wraps one IFile as a compilation source file; ClassPathList makes one per source file, and
 * toString defers to the wrapped file.
 */
package com.bea.compiler;

import com.bea.wlw.filesystem.IFile;

/**
 * A source file handed to the compiler by the caller.
 */
public class JavelinFile implements IJavelinFile {

  private final IFile file;

  public JavelinFile(IFile file) {
    this.file = file;
  }

  public IFile getIFile() {
    return file;
  }

  public String toString() {
    return file.toString();
  }

}
