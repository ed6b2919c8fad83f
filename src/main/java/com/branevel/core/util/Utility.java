package com.branevel.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.Display;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

public class Utility {

    private static final char[] keyChars = new char[]{};
    private static final long keySeed = 7247727214370696614L;
    static {
        new Logger();
    }

    public static String randomString(int minChar, int maxChar, int len) {
        if (len > 0) {
            Random random = new Random();
            char[] word = new char[len];
            for (int j = 0; j < word.length; j++) {
                word[j] = (char)(random.nextInt(maxChar - minChar + 1) + minChar);
            }
            return new String(word);
        }
        return null;
    }

    public static String base64(String str) throws UnsupportedEncodingException {
        return Base64.encodeToString(str.getBytes(decryptString('\u1de2',5,0).intern()), Base64.DEFAULT);
    }

    public static byte[] unBase64Data(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String unBase64(String str) throws UnsupportedEncodingException {
        return new String(unBase64Data(str), decryptString('\u1de2',5,0).intern());
    }

    public static Bundle getApplicationMetaData(Context context) {
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = (PackageManager) Class.forName(decryptString('\ub119',23,5).intern()).getMethod(decryptString('\u0000',17,28).intern(), null).invoke(context, null);
            packageName = (String) Class.forName(decryptString('\ub119',23,5).intern()).getMethod(decryptString('\u0000',14,45).intern(), null).invoke(context, null);
        } catch (Throwable e) {
            // Report the exception raised by the invoked method rather than its reflective wrapper.
            Throwable cause = e.getCause();
            CaughtExceptionManager.handleException(cause != null ? cause : e);
            return null;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
        }
        return null;
    }

    public static int getUniquePhoneIdentity() {
        String identitySeed = decryptString('\u58ce',2,91).intern() +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 8 +
                Build.CPU_ABI.length() % 7 +
                Build.DEVICE.length() % 6 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 8 +
                Build.PRODUCT.length() % 7;


        try {
            String serial = Build.class.getField(decryptString('\u0000',6,93).intern()).get(null).toString();
            return new UUID(identitySeed.hashCode(), serial.hashCode()).toString().hashCode();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return new UUID(identitySeed.hashCode(), decryptString('\u0000',6,99).intern().hashCode()).toString().hashCode();
        }
    }

    /**
     * Returns the call stack of the given thread in a format used for logging.
     *
     * @param   currentThread   The thread whose stack trace is desired.
     * @return  A string containing the stack trace of the given thread.
     */
    public static String getCurrentStacktrace(Thread currentThread) {
        int             i       = 0;
        StackTraceElement [] stackElements;
        StringBuffer    stringBuffer;

        stringBuffer    = new StringBuffer( 500 );
        stackElements   = currentThread.getStackTrace();

        while( i < stackElements.length )
        {
            stringBuffer.append( decryptString('\uf87e',5,105).intern() + stackElements[ i ].toString() + decryptString('\u5e1b',1,110).intern() );
            i++;
        }

        return stringBuffer.toString();
    }

    /**
     * Returns the stack trace for the given throwable in a format used for logging.
     *
     * @param   throwable   The throwable for which a stack trace is desired.
     * @return              The string representation of the given throwable.
     */
    public static String getStacktraceString(Throwable throwable) {
        int             i       = 0;
        StackTraceElement [] stackElements;
        StringBuffer stringBuffer;

        stringBuffer    = new StringBuffer( 500 );
        stackElements   = throwable.getStackTrace();

        stringBuffer.append( throwable.getClass().getName() + decryptString('\u07f8',2,111).intern() + throwable.getMessage() + decryptString('\u5e1b',1,110).intern() );

        while( i < stackElements.length )
        {
            stringBuffer.append( decryptString('\uf87e',5,105).intern() +  stackElements[ i ].toString() + decryptString('\u5e1b',1,110).intern() );
            i++;
        }

        return stringBuffer.toString();
    }

    public static boolean isScreenOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 20) {
                String serviceName = decryptString('\u0000',7,113).intern();
                Object displayService;
                try {
                    displayService = Class.forName(decryptString('\ub119',23,5).intern())
                            .getMethod(decryptString('\uf919',16,120).intern(), String.class)
                            .invoke(context, new Object[]{serviceName});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Display[] displays = ((DisplayManager) displayService).getDisplays();
                boolean screenOn = false;
                for (Display display : displays) {
                    if (display.getState() != Display.STATE_OFF) {
                        screenOn = true;
                    }
                }
                return screenOn;
            }
            String serviceName = decryptString('\u4a9e',5,136).intern();
            Object powerService;
            try {
                powerService = Class.forName(decryptString('\ub119',23,5).intern())
                        .getMethod(decryptString('\uf919',16,120).intern(), String.class)
                        .invoke(context, new Object[]{serviceName});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            PowerManager powerManager = (PowerManager) powerService;
            if (powerManager == null) {
                return false;
            }
            return powerManager.isScreenOn();
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    /**
     * Split the input string into an array of strings delimited by the given character.
     *
     * @param   source          The input string to split.
     * @param   delimiter       The delimiter on which to split.
     * @return                  The array of strings after the split.
     */
    public static String [] fastSplit( String source, char delimiter ) {
        int index;
        int lastIndex;
        int numStrings;
        int i;
        int start;
        String[]         strings         = null;
        numStrings      = 0;
        lastIndex       = -1;
        boolean     lastCharWasDelimiter    = true;
        for (int pNdx = 0; pNdx< source.length(); pNdx++) {

            // Count the runs of characters that end at a delimiter.
            if ( source.charAt( pNdx ) != delimiter ) {
                lastCharWasDelimiter = false;
            } else {

                if (!lastCharWasDelimiter) {

                    if (pNdx!=0&&pNdx!=lastIndex+1)
                        numStrings++;
                }
                lastCharWasDelimiter = true;
                lastIndex = pNdx;
            }
        }

        if (lastIndex<source.length()-1)
            numStrings++;

        if( numStrings == 0 )
            strings = new String [] { "" };

        // There's an implied delimiter at the beginning and end
        // of every string ('a,b' == ',a,b,').
        else {
            strings     = new String [ numStrings ];
            start = 0;
            for( i = 0; i<strings.length ;i++ ) {
                lastIndex   = start;

                // Skip any repetitions of the delimiter.
                while( lastIndex<source.length() && source.charAt( lastIndex ) == delimiter)
                    lastIndex++;

                index           = source.indexOf( delimiter, lastIndex );
                start = index + 1;

                if( index == -1 )
                    strings[ i ]    = source.substring( lastIndex, source.length() );
                else
                    strings[ i ]    = source.substring( lastIndex, index );
            }
        }

        return strings;
    }

    private static String decryptString(char dx,int length, int offset) {
        char[] charArr = new char[length];
        for (int i = 0; i < length; i++) {
            charArr[i] = (char)((int)(((int)keyChars[offset + i]) ^ (i*keySeed) ^ dx));
        }
        String retval = new String(charArr);
        return retval;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
