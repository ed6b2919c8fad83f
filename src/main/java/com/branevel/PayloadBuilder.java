package com.branevel;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.io.ObjRequestItem;
import com.branevel.core.log.Logger;
import com.branevel.core.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects the data of request items that share one URL into a single
 * JSON payload.
 */
final class PayloadBuilder implements MapConvertible<String,Object> {


    static {
        sequenceNext = 1;
new Logger();
        int i = PayloadBuilder.sequenceLast + 15;
        sequenceNext = i % 128;
        if ((i % 2 != 0 ? 'I' : 'b') != 'I') {
            ((PayloadBuilder) null).superHashCode();
        }
    }

    private final Set<String> urlKeys = new HashSet<>();
    private final StringBuilder buffer = new StringBuilder();
    private String currentUrl = null;

    PayloadBuilder() {

        String appKey = DeviceInfo.getInstance().getAppKey();
        String packageName = DeviceInfo.getInstance().getAppPackageName();

        buffer.append(decodeText(true,9,10, "", 198).intern());
        buffer.append(decodeText(false,3,5, "", 191).intern()).append(appKey).append(decodeText(false,2,2, "", 175).intern());
        buffer.append(decodeText(false,9,11, "", 217).intern()).append(packageName).append(decodeText(false,2,2, "", 175).intern());

        buffer.append(decodeText(true,3,6, "", 211).intern());
    }

    final boolean matchesUrl(ObjRequestItem i) {
        int x = sequenceNext + 67;
        sequenceLast = x % 128;
        int x1 = x % 2;
        if ((this.currentUrl != null ? (char) 94 : (char) 0) == '^') {
            int x2 = sequenceNext + 35;
            sequenceLast = x2 % 128;
            int x3 = x2 % 2;
            if ((this.currentUrl.equals(i.getUrl()) ? 30 : '4') != 30) {
                return false;
            }
        }
        int x4 = sequenceNext + 71;
        sequenceLast = x4 % 128;
        if ((x4 % 2 != 0 ? '<' : 'V') == '<') {
        }

        return true;
    }

    final boolean addItem(ObjRequestItem i,String key) {
        int x = sequenceNext + 7;
        sequenceLast = x % 128;
        if ((x % 2 == 0 ? '\'' : '?') == '?') {
            String str = this.currentUrl;
            ((PayloadBuilder) null).superHashCode();
            if ((str == null ? (char) 1 : '\'') == 1) {
                this.currentUrl = i.getUrl();
            }
        }else {
            if ((this.currentUrl == null ? 'S' : '4') == 'S') {
                this.currentUrl = i.getUrl();
            }
        }
        try {
            String data = unwrapPayload(i.getData());
            if ((data == null ? 17 : (char) 6) != 6) {
                return false;
            }
            int i3 = sequenceLast + 81;
            sequenceNext = i3 % 128;
            int x2 = i3 % 2;
            this.buffer.append(data).append(decodeText(false,1,1, "", 180).intern());

            this.urlKeys.add(key);
            return true;
        } catch (Throwable throwable) {
            ExceptionManager.handleCaughtException(throwable, SDKSection.DC.getValue());
            return false;
        }
    }

    final boolean isEmpty() {
        int x = sequenceNext + 13;
        sequenceLast = x % 128;
        int i = x % 2;
        boolean result;
        if((this.urlKeys.size()
                == 0 ? 'Z' : '9') != '9'){
            int x1 = sequenceLast + 87;
            sequenceNext = x1 % 128;
            int x2 = x1 % 2;
            result = (x1 % 2 == 0 ? 'S' : 30) == 30;
        }else {
            result = false;
        }

        return result;
    }

    final String getUrl() {
        int x = sequenceLast + 59;
        sequenceNext = x % 128;
        int x2 = x % 2;
        String str = this.currentUrl;
        int x3 = sequenceLast + 73;
        sequenceNext = x3 % 128;
        if ((x3 % 2 == 0 ? '3' : 'I') != 'I') {
        }

        return str;
    }

    final String getJsonData() {
        boolean hasKeys = this.urlKeys.size() > 0;
        if ((hasKeys ? (char) 2 : (char) 16) == 2) {
            int x = sequenceNext + 75;
            sequenceLast = x % 128;

            // drop the trailing separator
            this.buffer.deleteCharAt(this.buffer.length() - 1);
        }
        this.buffer
                .append(decodeText(true,2,2, "", 245).intern());

        String string = this.buffer.toString();
        int x2 = sequenceNext + 13;
        sequenceLast = x2 % 128;


        return string;
    }

    /**
     * Returns the payload unchanged when it starts with a JSON object or array;
     * otherwise decodes the Base64 text after its five-character prefix. Returns
     * null when the payload is too short or cannot be decoded.
     */
    private static String unwrapPayload(final String payload) {
        int x = sequenceNext + 107;
        sequenceLast = x % 128;
        int x2 = x % 2;
        char first;
        boolean isArray;
        if (x2 != 0) {
            first = payload.charAt(1);
            isArray = first == '\u0003';
        } else {
            first = payload.charAt(0);
            isArray = first == '[';
        }
        if (!isArray && first != '{') {
            if ((payload.length() < 5 ? '9' : ' ') != ' ') {
                return null;
            }
            String result = null;
            try {
                result = Utility.unBase64(payload.substring(5));
                decodeText(true, 2, 13, "", 226).intern();
                (new Object[1])[0] = result;
            } catch (UnsupportedEncodingException e) {
                decodeText(true, 16, 26, "", 226).intern();
            }
            int x5 = sequenceNext + 93;
            sequenceLast = x5 % 128;
            return result;
        }
        int x6 = sequenceLast + 67;
        sequenceNext = x6 % 128;
        if ((x6 % 2 == 0 ? ']' : (char) 14) == 14) {
        }

        return payload;
    }

    final Set<String> getKeys() {
        int i = sequenceLast + 21;
        sequenceNext = i % 128;
        if ((i % 2 == 0 ? 74 : 16) == 16) {
            return this.urlKeys;
        }
        Set<String> result = this.urlKeys;
        ((PayloadBuilder) null).superHashCode();

        return result;
    }

    @Override
    public final  Map<String,Object> toMap() {
        int x = sequenceNext + 31;
        sequenceLast = x % 128;
        int x2 = x % 2;
        return null;
    }

    private static String decodeText(boolean reverse, int rotation,int charCount,String in,int offset) {
        int step = sequenceLast + 73;
        sequenceNext = step % 128;
        int parity = step % 2;
        char[] source = in.toCharArray();
        char[] shifted = new char[charCount];
        for (int index = 0; index < charCount; index++) {
            shifted[index] = (char) (source[index] + offset);
            shifted[index] = (char) (shifted[index] - cipherKey);
        }
        if ((rotation > 0 ? '(' : 'U') != 'U') {
            char[] copy = new char[charCount];
            System.arraycopy(shifted, 0, copy, 0, charCount);
            System.arraycopy(copy, 0, shifted, charCount - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, charCount - rotation);
        }
        char[] result = shifted;
        if(reverse){
            result = new char[charCount];
            int reverseStep = sequenceLast + 27;
            sequenceNext = reverseStep % 128;
            int reverseParity = reverseStep % 2;


            int index = 0;
            while (index < charCount) {
                int loopStep = sequenceNext + 17;
                sequenceLast = loopStep % 128;
                if (loopStep % 2 != 0) {
                    result[index] = shifted[(charCount - index) - 1];
                    index += 99;
                    continue;
                }
                result[index] = shifted[(charCount - index) - 1];
                index++;
            }
        }

        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static int sequenceLast;
    private static int sequenceNext;

    private static int cipherKey = 136 ^ 0;
}
