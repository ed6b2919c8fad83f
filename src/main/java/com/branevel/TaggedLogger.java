package com.branevel;

import com.cipher.block.BlockCipher;
import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * This is an internal SDK logger.
 * You should NOT use this for logging important statements for your users,
 * only for debugging purposes.
 */
final class TaggedLogger extends Logger
{
    private static int flowState = 0;
    private static int flowCounter = 1;
    private static int[] cipherTable = new int[]{923365674, -1316570180, -1338276597, -1122920113, -1020901575, -213656251, 923474471, 561301556, 167775137, -1840886515, -1111678007, 585670230, 2041543627, 1750632913, -2137255061, -1043235653, 1690502140, -1247050620};

    TaggedLogger(String tag)
    {
        // The tag is set once, through Logger's setTag.
        setTag(tag);
    }

    /**
     * Handles a debugging log message when the logger is enabled at debug level.
     * The message is only URL-decoded; the arguments are not used.
     * @param message is the string to be logged
     * @param args are not used
     */
    @Override
    public final void d(String message, Object... args)
    {
        int step = flowCounter + 83;
        flowState = step % 128;
        /* proceed only if logger is enabled at debug level */
        if (mIsEnabled && mCurrentLevel <= 4)
        {
            // Charset.forName throws IllegalArgumentException subclasses for a bad or unsupported
            // name. URLDecoder.decode throws IllegalArgumentException on a malformed percent
            // escape. Both reach the second handler.
            try
            {
                /* the decoded message is not used */
                URLDecoder.decode(message, Charset.forName(stringify(new int[]{-604568651, -60073141, 1851113736, -1347262958}, 5).intern()).name());
                return;
            } catch (UnsupportedEncodingException e)
            {
                // Failures go to ExceptionManager instead of being rethrown, so d does not throw
                // for either exception type.
                ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                stringify(new int[]{1174576988, -1028770216, -1206339179, 1872413567, 1255036827, -1674771753, -1435178428, 687077539, -870023332, 2114256515, 994265156, -963208333, 688349512, -285010213, -1394172393, 159220375, -551712413, -474162464, 954689024, -543628493, 1355565436, -1434136834, -904808381, -1305696133, 1420322060, 440963040}, 49).intern();
                return;
            } catch (IllegalArgumentException e)
            {
                ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                stringify(new int[]{1174576988, -1028770216, -1206339179, 1872413567, 1255036827, -1674771753, -1435178428, 687077539, -870023332, 2114256515, 1657415629, 1036190288, -1528650141, -1861307616, 1239891686, 808365469, 594018353, 1294286218, 1355565436, -1434136834, -904808381, -1305696133, 1420322060, 440963040}, 45).intern();
                return;
            }
        }
        step = flowState + 7;
        flowCounter = step % 128;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String stringify(int[] x, int y)
    {
        int step = flowState + 117;
        flowCounter = step % 128;
        char[] e = new char[4];
        char[] m = new char[x.length<<1];
        // Works on a clone, so the static cipherTable is never handed to BlockCipher.
        int[] v = cipherTable.clone();
        int t = 0;

        while((t < x.length)) {
            step = flowState + 69;
            flowCounter = step % 128;
            // Each int supplies two chars, high half first; x.length must be even.
            e[0] = (char) (x[t] >> 16);
            e[1] = (char) x[t];
            e[2] = (char) (x[1+t] >> 16);
            e[3] = (char) x[1+t];
            BlockCipher.encryptBlock(e, v);
            m[t<<1] = e[0];
            m[1+(t<<1)] = e[1];
            m[(t<<1)+2] = e[2];
            m[3+(t<<1)] = e[3];t+=2;
        }

        // y must not exceed 2 * x.length, the number of chars produced.
        return (new String(m, 0, y));
    }
}
