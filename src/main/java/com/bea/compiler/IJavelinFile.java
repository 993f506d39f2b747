/*
 * Gives access to the file-system handle behind one compilation source file.
 */
package com.bea.compiler;

import com.bea.wlw.filesystem.IFile;

/**
 * A source file of the compilation.
 */
public interface IJavelinFile {

  IFile getIFile();

}
