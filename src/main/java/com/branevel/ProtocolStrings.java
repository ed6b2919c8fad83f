package com.branevel;

/**
 * Supplies the protocol's endpoint strings, decoded from an embedded table.
 */
final class ProtocolStrings extends BaseProtocol {

    @Override
    protected final String getBaseUrl(){
        String s = decodeText(63906452,1432361316,(byte)-33).intern()+getApiHost();
        int x = sequenceNext + 103;
        sequenceLast = x % 128;
        if ((x % 2 != 0) ) {
        }
        return s;
    }


    @Override
    final String getApiHost() {
        int x = sequenceLast + 11;
        sequenceNext = x % 128;
        return decodeText(63906436,1432361322,(x % 2==0 ? 87:90)!=90 ? (byte)61:(byte)-87).intern();
    }

    @Override
    final String getProtocolVersion(){
        int x = sequenceNext + 119;
        sequenceLast = x % 128;
        String s;
        if ((x % 2 != 0 ? 68:54)!=54) {
            s = GeneratedProtocolConstants.getAccConfigVersion();
            ((ProtocolStrings) null).superHashCode();
        } else {
            s = GeneratedProtocolConstants.getAccConfigVersion();
        }
        int x1 = sequenceNext + 55;

        sequenceLast = x1 % 128;
        if ((x1 % 2 != 0 ? 23:71)!=23) {
        }
    return s;
    }

    @Override
    final String getApiPath(){
        int x = sequenceLast + 97 ;
        sequenceNext = x % 128;
        int i = x % 2;
        String s = decodeText(63906484,1432361326,(byte)-61).intern();
        int x1 = sequenceNext + 9;
        sequenceLast = x1 % 128;
        if ((x1 % 2 == 0 ? 5:79)!=79) {
        }
    return s;
    }
    @Override
    final String getAuthPath(){
        int x = sequenceNext + 47;
        sequenceLast = x % 128;
        int i = x % 2;
        String s = decodeText(63906436,1432361342,(byte)-50).intern();
        int x1 = sequenceNext + 65;
        sequenceLast = x1 % 128;
        if ((x1 % 2 == 0 ? 59:19)!=19) {
        }
    return s;
    }

    @Override
    final String getTokenPath(){
        int x = sequenceNext + 101;
        sequenceLast = x % 128;
        int i = x % 2;
        String s = decodeText(63906452,1432361346,(byte)-104).intern();
        int x1 = sequenceLast + 23;
        sequenceNext = x1 % 128;
        if ((x1 % 2 != 0 ? 77:4)!=77) {
        }
    return s;
    }

    @Override
    final String getSignKey(){
        int x = sequenceLast + 89;
        sequenceNext = x % 128;
        return decodeText(63906484,1432361370,(x % 2 == 0 ? 0:1)!=0 ? (byte)-10:(byte)59).intern();
    }
    @Override
    final String getClientId(){
        int x = sequenceNext + 109;
        sequenceLast = x % 128;
        int i = x % 2;
        String s = decodeText(63906484,1432361395,(byte)54).intern();
        int x1 = sequenceLast + 19 ;
        sequenceNext = x1 % 128;
        if ((x1 % 2 == 0 ? 14:94)!=94) {
        }
    return s;
    }

    @Override
    final String getUserAgent(){
        int x = sequenceNext + 113;
        sequenceLast = x % 128;
        return decodeText(63906452,1432361417,(x % 2 != 0 ? 79:86)!=79 ? (byte)-127:(byte)38).intern();
    }

    private static String decodeText(int charBase, int index, byte mask) {
        StringBuilder sb = new StringBuilder();
        int length = shiftKey-102;
        int adjust = 0;
        boolean fromTable = length == -1;
        if (fromTable) {
            int step = sequenceNext + 125;
            sequenceLast = step % 128;
            int parity = step % 2;
        }
        if (fromTable) {
            byte[] table = encodedBytes;
            if (table != null) {
                length = (byte) (table[offsetKey + index] + shiftKey);
            } else {
                short[] shortTable = null;
                length = (short) (shortTable[offsetKey + index] + shiftKey);
            }
        }
        if (length > 0) {
            int position = ((index + length) - 2) + offsetKey;
            if (fromTable) {
                int adjustStep = sequenceNext + 89;
                sequenceLast = adjustStep % 128;
                if (adjustStep % 2 == 0) {
                    adjust = 1;
                }
            }
            position += adjust;
            char c = (char) (charBase + charKey);
            sb.append(c);
            int firstStep = sequenceLast + 69;
            sequenceNext = firstStep % 128;
            int firstParity = firstStep % 2;
            // each further character is the previous one plus the masked table value, read backwards
            for (int count = 1; count < length; count++) {
                if ((encodedBytes != null ? (char) 64 : (char) 54) != '@') {
                    short[] shortTable = null;
                    c += (short) shortTable[position] ^ mask;
                    int loopStep = sequenceLast + 33;
                    sequenceNext = loopStep % 128;
                    int loopParity = loopStep % 2;
                } else {
                    int loopStep = sequenceNext + 87;
                    sequenceLast = loopStep % 128;
                    int loopParity = loopStep % 2;
                    c += (byte) encodedBytes[position] ^ mask;
                }
                position--;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static int sequenceLast;
    private static int sequenceNext = 1;

    private static byte[] encodedBytes = {};
    private static int offsetKey = -1432361316 ^ 0;
    private static int shiftKey = 101 ^ 0;
    private static int charKey = -63906387 ^ 0;
}
