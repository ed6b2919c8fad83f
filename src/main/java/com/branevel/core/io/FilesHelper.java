/*
 * Static file utilities that take a directory path plus a file name: they write string or byte
 * content, read a whole file back as a String, list, delete, size and copy files. Both write
 * methods first create the target directory if it is absent, then open the file. Most methods turn
 * failures into false, null or zero instead of throwing; copyFile is the exception and passes its
 * I/O errors to the caller. Loading the class constructs a Logger in a static initializer.
 */
package com.branevel.core.io;

import com.branevel.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

public class FilesHelper {
	static {
		new Logger();
	}
	
	/**
	 * Overwrites any existing file and encodes pContent with the platform default charset.
	 * PrintStream records write errors internally instead of throwing, so false comes back when
	 * the file cannot be opened, for example because the directory is missing.
	 */
	public static boolean writeToFileWithStatus(String pPath, String pFilename, String pContent) {
        boolean _writeSucceeded = false;
        File _file = null;
        PrintStream _fos = null;
        
        // The result of ensureDirectory is ignored here. If the directory could not be created,
        // the FileOutputStream constructor throws FileNotFoundException and the method returns
        // false.
        ensureDirectory(pPath);
        
        _file = new File(pPath, pFilename);
        
        try {
            _fos = new PrintStream(new FileOutputStream(_file));
            _fos.print(pContent);
            
            _writeSucceeded = true;
        } catch (FileNotFoundException e) {
            // the file could not be opened; report failure
        } finally {
            if (_fos != null) {
                _fos.close();
            }
        }
        
        return _writeSucceeded;
        
    }
	
	 /**
	  * Unlike the String overload, an IOException thrown during write also yields false. A failure
	  * in close is ignored, so the status reflects only the open and the write.
	  */
	 public static boolean writeToFileWithStatus(String pPath, String pFilename, byte[] pContent) {

	        boolean _writeSucceeded = false;
	        File _file = null;
	        FileOutputStream _fos = null;
	        
	        ensureDirectory(pPath);
	        
	        _file = new File(pPath, pFilename);
	        
	        try {
	        	_fos = new FileOutputStream(_file);
	        	_fos.write(pContent);
	        	
	        	 _writeSucceeded = true;

	        } catch (FileNotFoundException ex) {
				// the file could not be opened; report failure
	        } catch (IOException ex) {
				// writing failed; report failure
	        } finally {
	            try {
	                if (_fos != null) {
	                    _fos.close();
	                }
	            } catch (IOException ex) {
					// a failed close does not change the result
	            }
	        }
	        
	        return _writeSucceeded;


	    }
	 
	 /**
	  * Returns true when anything already exists at pPath, whether a file or a directory. mkdir
	  * creates only the last path level, so if a parent is missing the result is false.
	  */
	 private static boolean ensureDirectory(String pPath) {
	    try {
            File _directory = new File(pPath);
            boolean _directoryExisted = _directory.exists();
            if (!_directoryExisted) {
               return _directory.mkdir();
            } else {
               return true; 
            }
	    } catch (Exception e) {
            // the directory could not be created
	    }
        return false;
        }
	 
	 /**
	  * Sizes the buffer from File.length and decodes the bytes with the platform default charset.
	  * For a missing file, length is 0 and the FileInputStream constructor throws, so the method
	  * returns null.
	  */
	 public static String readFromFile(String pPath, String pFilename) {
		File impl = new File(pPath, pFilename);
	    
		// Size 
        int size = (int) impl.length();
       
        byte[] bytes = new byte[size];
       
        try {
			InputStream is = new FileInputStream(impl); 
        
       
	        try {
		        is.read(bytes);
		        is.close();
		        return new String(bytes);
	        } catch (IOException e) {
	        return null;
	        }
		} catch (FileNotFoundException e) {
            return null;
		}
		
	}
	 
	 
	/**
	 * Takes one full path rather than a directory and a file name.
	 */
	public static boolean exists(String pFullPath) {
        File file = new File(pFullPath);
        
        return file.exists();
    }
    
    public static long lastModified(String pPath, String pFileName) {
        File file = new File(pPath, pFileName);
        // File.lastModified returns 0 when the file does not exist.
        return file.lastModified();
    }
    
    /**
     * listFiles returns null when the path is not a readable directory. The loop then throws, and
     * the catch turns that into a null result. On success, the TreeSet holds the plain names in
     * natural String order.
     */
    public static TreeSet<String> getSortedDirectoryContents(String pDirectoryPath) {
        File _directory = null;
        File[] _files = null;
        TreeSet<String> _sortedFiles = null;
        
        try {
            _directory = new File(pDirectoryPath);
            _files = _directory.listFiles();
            _sortedFiles = new TreeSet<String>();
            
            for (File _file : _files) {
                _sortedFiles.add(_file.getName());
            }
            
            return _sortedFiles;
        } catch (Exception ex) {
            // unreadable directory; report no contents
        }
        
        return null;
        
    }
    
    public static boolean deleteFile(String pDirectoryPath, String pFileName) {
        
        try {
            File _file = new File(pDirectoryPath, pFileName);
           
            // Returns false for a missing file or a non-empty directory.
            return _file.delete();
        } catch (Exception ex) {
            // deletion failed
        }

        return false;
    }
    
    public static long getFileSize(String pDirectoryPath, String pFileName) {
        long _size = 0;
        try {
            File _file = new File(pDirectoryPath, pFileName);
            // File.length gives 0 for a missing file, so zero cannot be told apart from an empty
            // file.
            _size = _file.length();
        }catch(Exception ex) {
            // size unknown; report zero
        }
        
        return _size;
    	
    }
    
	/**
	 * Copies in 1024-byte chunks and overwrites dst. The loop ends when read returns -1 at end of
	 * stream.
	 */
	public static void copyFile(File src, File dst) throws FileNotFoundException, IOException {
    	InputStream in = new FileInputStream(src);
    	OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0){
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
    }	 
}
