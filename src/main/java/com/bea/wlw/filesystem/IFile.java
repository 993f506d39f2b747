/*
 * Exposes the java.io.File behind a file-system entry.
 */
package com.bea.wlw.filesystem;

import java.io.File;

/**
 * A file on disk.
 */
public interface IFile {

  File getFile();

}
