package com.branevel.core.io;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.Exceptions.SecureUtilityException;
import com.branevel.core.log.Logger;
import com.branevel.core.security.ISecureUtility;
import com.branevel.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

/**
 * Implementation of the IFile interface that handles secure file operations.
 * This class provides methods for reading, writing, and managing encrypted files.
 *
 */
public class SecuredFile implements IFile {
	
	// Encoded characters of the messages, read by decode()
	private static char[] encodedChars = new char[]{};
	// Mask applied while decoding the messages
	private static long decodeMask = -4576836917170286842L;
	// Logger created when the class is loaded
	private static final Logger logger = new Logger();
	// Path to the file
	private final String path;
	// Secure utility for encryption and decryption
	private ISecureUtility secureUtility;
	
	/**
	 * Constructor that initializes the SecuredFile with a file path and encryption key.
	 *
	 * @param filePath The path to the file.
	 * @param key The key for encryption and decryption.
	 * @throws NullPointerException if the file path is null.
	 */
	public SecuredFile(String filePath, String key) throws NullPointerException {
		if( filePath == null ) {
			throw new NullPointerException( decode( '\0', 43, 0 ).intern() );
		}
		this.path = filePath;
		this.secureUtility = new SecureUtility( key );
	}
	
	/**
	 * Gets the path of the file.
	 *
	 * @return The file path.
	 */
	@Override
	public String filePath() {
		return path;
	}

	/**
	 * Reads the content of the file and decrypts it.
	 *
	 * @return The decrypted content of the file, or null if an error occurs.
	 * @throws SecureUtilityException if decryption fails.
	 */
	@Override
	public String read() throws SecureUtilityException {
		File file = new File( path );

		// At least one char, otherwise reading an empty file never reaches the end
		char[] cBuffer = new char[Math.max( 1, (int) file.length() )];
		String contenuFichier = null;
		FileInputStream fis = null;
		BufferedReader reader = null;
		
		try {
			
			fis = new FileInputStream( file );
			reader = new BufferedReader( new InputStreamReader( fis ) );
			
			StringWriter out = new StringWriter();
			int charNumber;
			while ( (charNumber = reader.read( cBuffer )) != -1 ) {
				out.write( cBuffer, 0, charNumber );
			}
			
			reader.close(); 
			fis.close();
			
			String encryptedString = out.toString();
			contenuFichier = secureUtility.decrypt( encryptedString );
		} catch (IOException e) {
			CaughtExceptionManager.handleException( e );
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch (IOException e) {
					// Exception ignorée mais signalée comme ignorée dans l'analyse de code statique
					assert true;
				}
			}
			if ( fis != null ) {
				try {
					fis.close();
				} catch (IOException e) {
					// Exception ignorée mais signalée comme ignorée dans l'analyse de code statique
					assert true;
				}
			}
		}

		return contenuFichier;
	}
	
	/**
	 * Reads the content of the file and decrypts it, returning it as bytes.
	 *
	 * @return The decrypted content of the file as a byte array, or null if an error occurs.
	 * @throws FileNotFoundException if the file is not found.
	 */
	@Override
	public byte[] readBytes() throws FileNotFoundException {
		File file = new File( path );

		int taille = (int) file.length();
		byte[] buffer1 = new byte[taille];
		byte[] buffer2 = new byte[taille];
		InputStream in = new FileInputStream( file );
		int i = 0;
		try {
			i = in.read( buffer1, 0, taille );
			int nbRestant = taille - i;
			while (i > 0 && nbRestant > 0) {
				i = in.read( buffer2, 0, nbRestant );
				System.arraycopy(buffer2, 0, buffer1, taille-nbRestant, i);
				nbRestant -= i;
			}
			in.close();
			buffer1 = secureUtility.decrypt( buffer1 );
		} catch (IOException e) {
			CaughtExceptionManager.handleException( e );
			return null;
		} finally {
			if ( in != null ) {
				try {
					in.close();
				} catch (IOException e) {
					// Exception ignorée mais signalée comme ignorée dans l'analyse de code statique
					assert true;
				}
			}
		}

		return buffer1;
	}

	/**
	 * Saves the given content to the file after encrypting it.
	 *
	 * @param contenu The content to be saved.
	 */
	@Override
	public void save(String contenu) {
		File file = new File( path );
		PrintStream ps = null;

		try {
			ps = new PrintStream( new FileOutputStream( file ) );				
			// On chiffre les données
			String encryptedString =  secureUtility.encrypt( contenu );
			ps.print( encryptedString );
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException( e );
		} finally {
			if ( ps != null ) {
				ps.close();
			}
		}
	}

	/**
	 * Saves the given byte array to the file after encrypting it.
	 *
	 * @param sourceBuffer The byte array to be saved.
	 * @param taille Not used.
	 * @param traitement Not used.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void save(final byte[] sourceBuffer, final int taille, final int traitement) throws IOException {
		File file = new File( path );
		OutputStream out = null;

		try {
			out = new FileOutputStream( file );
			byte[] buffer = secureUtility.encrypt( sourceBuffer );
			out.write( buffer, 0, buffer.length );
			out.close();
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException( e );
		} finally {
			if ( out != null ) {
				out.close();
			}
		}
	}

	/**
	 * Deletes the file.
	 *
	 * @throws IOException if the file does not exist.
	 */
	@Override
	public void deleteFile() throws IOException {
		File file = new File( path );
		if (!file.exists()) {
			String message = decode( '\uc888', 14, 429 ).intern();
			throw new IOException( message );
		}

		file.delete();
	}

	/**
	 * Checks if the file exists.
	 *
	 * @return true if the file exists, false otherwise.
	 */
	@Override
	public boolean exists() {
		boolean fileExists = new File( path ).exists();
		return fileExists;
	}

	/**
	 * Gets the last modified timestamp of the file.
	 *
	 * @return The last modified timestamp of the file, or 0 if an error occurs.
	 */
	@Override
	public long lastModified() {
		try {
			return new File( path ).lastModified();
		} catch (Exception e) {
			CaughtExceptionManager.handleException( e );
		}
		return 0L;
	}

	/**
	 * Decodes a message stored in the encoded characters.
	 *
	 * @param key The key combined with each character.
	 * @param length The number of characters to decode.
	 * @param offset The position of the first character.
	 * @return The decoded message.
	 */
	private static String decode(char key, int length, int offset) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeMask ^ key);
		}
		return new String(chars);
	}

}
