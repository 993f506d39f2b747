/*
 * Wraps a java.io.File as an IFile; toString answers the path as it was given, not made absolute.
 */
package com.bea.wlw.filesystem;

import java.io.File;

/**
 * A file of the local file system.
 */
public class LocalFile implements IFile {

  private final File file;

  public LocalFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  public String toString() {
    return file.getPath();
  }

}
