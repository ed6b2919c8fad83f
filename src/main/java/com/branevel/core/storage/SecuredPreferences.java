/*
 * Wraps an Android SharedPreferences store so that every value is kept as an encrypted string and,
 * optionally, every key is encrypted too, with all encryption delegated to an ISecureUtility. Each
 * put method turns its value into text with String.valueOf, and putEncrypted encrypts and commits
 * it. Each get method encrypts the key the same way, checks that the entry exists, decrypts it and
 * parses it back, returning the caller's default when the entry is absent or, for most errors,
 * when decoding fails. Error messages come from a static character table that decode turns into
 * text.
 */
package com.branevel.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.Exceptions.SecurePreferencesException;
import com.branevel.core.log.Logger;
import com.branevel.core.security.ISecureUtility;
import com.branevel.core.security.SecureUtility;

import java.nio.ByteBuffer;

public class SecuredPreferences implements ISharedPreferences {

    /**
     * Character table that decode reads from; the static initializer fills it once, together with
     * xorKey, before any instance exists.
     */
    private static char[] encodedChars;
    private static long xorKey;

    /**
     * Backing store; entries written through this class are always String values holding
     * ciphertext, whatever type was passed in.
     */
    private final SharedPreferences mPreferences;

    /**
     * When true, every key passes through secureUtility.encrypt before each read, write, contains
     * or remove. Lookups only match if encrypt maps the same key to the same string on every call.
     */
    private final boolean encryptKeys;
    private final ISecureUtility secureUtility;

    static {
        // Any failure while filling the table is passed on unchanged through rethrow, so checked
        // exceptions leave the initializer without being declared.
        try {
            char[] chars = new char[529];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 529);
            encodedChars = chars;
            xorKey = 4229584451640706031L;
            new Logger();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses an already opened preferences object and skips the null checks done by the other
     * constructor.
     */
    public SecuredPreferences(android.content.SharedPreferences preferences, SecureUtility secureUtility, boolean encryptKeys) {
        this.mPreferences = preferences;
        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    public SecuredPreferences(Context context, String secure_preference_string, ISecureUtility secureUtility, boolean encryptKeys) {

        // All three arguments are required, and a null one fails here rather than on first use.
        if(context == null || secureUtility == null || secure_preference_string == null) throw new SecurePreferencesException(decode('\u7f43', 14, 0).intern());
        // MODE_PRIVATE limits the file to the calling app's own user id.
        mPreferences = context.getSharedPreferences(secure_preference_string, Context.MODE_PRIVATE);

        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    @Override
    public void putString(String key, String value) throws NullPointerException {

        // A null value is rejected before the key is touched. It could not be told apart from a
        // missing entry once stored as text.
        if(value == null) throw new NullPointerException(decode('\ua85d', 22, 45).intern());

        if(encryptKeys) {
            key = secureUtility.encrypt(key);
        }
        putEncrypted(key,value);
    }

    @Override
    public void putInt(String key, Integer value) throws NullPointerException {

        if(value == null) throw new NullPointerException(decode('\ua85d', 22, 45).intern());
        // The condition is equivalent to encryptKeys; the numeric and boolean puts repeat it.
        if(!encryptKeys ? false : true) {
            key = secureUtility.encrypt(key);
        }
        // The value is stored as its decimal text, for example 42 becomes "42" before encryption,
        // so getInt must parse the decrypted text back.
        putEncrypted(key,String.valueOf(value));
    }

    @Override
    public void putBoolean(String key, Boolean value) throws NullPointerException {

        if(value == null) throw new NullPointerException(decode('\ua85d', 22, 45).intern());
        if(!encryptKeys ? false : true) {
            key = secureUtility.encrypt(key);
        }
        putEncrypted(key,String.valueOf(value));
    }

    @Override
    public void putLong(String key, Long value) throws NullPointerException {

        if(value == null) throw new NullPointerException(decode('\ua85d', 22, 45).intern());
        if(!encryptKeys ? false : true) {
            key = secureUtility.encrypt(key);
        }
        putEncrypted(key,String.valueOf(value));
    }

    @Override
    public void putDouble(String key, Double value) throws NullPointerException {

        if(value == null) throw new NullPointerException(decode('\ua85d', 22, 45).intern());
        if(!encryptKeys ? false : true) {
            key = secureUtility.encrypt(key);
        }
        putEncrypted(key,String.valueOf(value));
    }

    @Override
    public boolean containsKey(String key){
        if(!encryptKeys ? false : true) {
            key = secureUtility.encrypt(key);
        }
        // The key must be encrypted first, otherwise an entry written with encryptKeys true would
        // never be found.
        return mPreferences.contains(key);
    }

    @Override
    public void removeValue(String key) {
        // commit writes synchronously and blocks until the change is on disk.
        mPreferences.edit().remove(encryptKeys? secureUtility.encrypt(key) : key).commit();
    }

    @Override
    public String getString(String key, String defaultValue) throws SecurePreferencesException {

        Object[] objArray = new Object[1];
        // The key is encrypted before the contains check so that both the check and the read use
        // the stored form.
        if(encryptKeys) key = secureUtility.encrypt(key);
        if(mPreferences.contains(key)) {
            // Because contains was true, the default is only used in the unusual case where the
            // stored value is null. A non-string entry under this key makes getString throw
            // ClassCastException, outside the try.
            String raw = mPreferences.getString(key, defaultValue);

            try
            {
                return secureUtility.decrypt(raw);
            }
            catch(SecurePreferencesException e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch(Throwable e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0]=raw;
                return defaultValue;
            }
        }
        else
            return defaultValue;
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) throws SecurePreferencesException {

        Object[] objArray = new Object[1];
        if(encryptKeys) key = secureUtility.encrypt(key);
        if(mPreferences.contains(key)) {

            String raw = mPreferences.getString(key, String.valueOf(defaultValue));

            try
            {
                // A decrypted text that is not an integer, such as "abc", makes Integer.valueOf
                // throw NumberFormatException, which falls to the Throwable branch so the default
                // is returned; "12" gives 12.
                return Integer.valueOf(secureUtility.decrypt(raw));
            }
            catch(SecurePreferencesException e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch(Throwable e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
            }
        }

        return defaultValue;
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) throws SecurePreferencesException {

        Object[] objArray = new Object[1];
        if (encryptKeys) key = secureUtility.encrypt(key);
        if (mPreferences.contains(key))
        {
            String raw = mPreferences.getString(key, String.valueOf(defaultValue));

            try
            {
                // Boolean.valueOf does not throw on bad text: anything other than "true" in any
                // letter case, including null, yields false, so a corrupt value reads as false
                // rather than as the default.
                return Boolean.valueOf(secureUtility.decrypt(raw));
            }
            catch(SecurePreferencesException e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch(Throwable e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
            }

            return defaultValue;
        }
        else
            return defaultValue;
    }

    @Override
    public Long getLong(String key, Long defaultValue) throws SecurePreferencesException {

        if(encryptKeys) {
            key = secureUtility.encrypt(key);
        }
        if(mPreferences.contains(key))
        {
            String raw = mPreferences.getString(key, String.valueOf(defaultValue));

            Object[] objArray = new Object[1];

            try
            {
                // Parsing failures from Long.valueOf, for example text that overflows a long, fall
                // through to return the default.
                return Long.valueOf(secureUtility.decrypt(raw));
            }
            catch(SecurePreferencesException e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
                throw e;
            } catch(Throwable e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
            }
        }
        return defaultValue;
    }

    @Override
    public Double getDouble(String key, Double defaultValue) {

        Object[] objArray = new Object[1];
        if(encryptKeys) key = secureUtility.encrypt(key);
        if(mPreferences.contains(key))
        {
            String raw = mPreferences.getString(key, String.valueOf(defaultValue));

            try
            {
                return Double.valueOf(secureUtility.decrypt(raw));
            }
            catch(Throwable e)
            {
                CaughtExceptionManager.handleException(e);
                objArray[0] = raw;
            }

            return defaultValue;
        }
        else
            return defaultValue;
    }

    @Override
    public void clear() {

        // Removes every entry in the file, including any that were not written through this class.
        mPreferences.edit()
                .clear()
                .commit();
    }

    private void putEncrypted(String key_encrypted,String value)  throws SecurePreferencesException
    {
        // The caller passes the key already in stored form; only the value is encrypted here.
        String encrypt = secureUtility.encrypt(value);
        mPreferences.edit().putString(key_encrypted, encrypt).commit();
    }

    // Builds a string from the static character table, xor-ing each char with its index times the key and the given char.
    private static String decode(char key, int length, int offset) {
        // offset plus length must not exceed the 529 characters in the table, or the read at
        // encodedChars[offset + i] throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The index term i * xorKey is computed as a long and only its low 16 bits survive the
            // char cast. At i = 0 it is zero, so the first character is just the table entry xor
            // key.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Throws any throwable as if it were unchecked: T is inferred as RuntimeException at the call
     * site, so checked exceptions need no throws clause. It never returns; the return type only
     * lets callers write throw rethrow(...) so the compiler sees the block end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
