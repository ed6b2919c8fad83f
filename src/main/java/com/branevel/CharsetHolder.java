package com.branevel;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Creates two thread-local charset helpers in its static initializer;
 * the created instances are not kept.
 */
class CharsetHolder
{

    static
    {
        new ThreadLocal()
        {
            private int flowState;
            private int flowCounter = 1;
            private int charOffset = 83;

            @Override
            protected final Object initialValue()
            {
                char[] targets = "\uFFF4\uFFE9\u0002\u0010\u0011".toCharArray();
                final int size = 5;
                char[] chars = new char[size];
                int step = flowCounter + 57;
                flowState = step % 128;

                for (int i = 0; i < size; i++)
                {
                    chars[i] = (char) (targets[i] + 151);
                    chars[i] -= charOffset;
                }

                char[] temp = new char[chars.length];
                System.arraycopy(chars, 0, temp, 0, chars.length);
                System.arraycopy(temp, 0, chars, 0, chars.length);
                System.arraycopy(temp, chars.length, chars, 0, 0);

                int i = 0;
                temp = new char[chars.length];
                // reverse the characters
                while (i < chars.length)
                {
                    temp[i] = chars[chars.length - i - 1];
                    i++;
                }
                String charsetName = new String(temp).intern();
                CharsetDecoder target = Charset.forName(charsetName).newDecoder();
                step = flowCounter + 25;
                flowState = step % 128;
                return target;
            }
        };
        new ThreadLocal()
        {
            private int flowState;
            private int flowCounter = 1;

            private long xorFactor = -4904479526947828179L;

            private char[] encodedChars = new char[]{'U', '\u4e79', '\u9c1c', '\ueaaa', '\u388c'};

            @Override
            protected final Object initialValue()
            {
                int step = flowCounter + 33;
                flowState = step % 128;
                int a = 0;

                char[] b = new char[5];

                while (a < b.length)
                {
                    step = flowCounter + 23;
                    flowState = step % 128;
                    b[a] = (char) (this.encodedChars[a] ^ ((long) a * xorFactor));a++;
                }

                Object target = Charset.forName(new String(b).intern());
                return target;
            }
        };
    }
}
