package com.branevel.core.util;

import com.crypto.cipher.BlockCipher;

import java.util.Calendar;

public final class TelemetryJobInfo implements TelemetryModel {
    // counters stepped by most methods; their parity selects between branches
    private static int scratchIndex = 1;
    private static int scratchState = 0;
    private static long xorKey = -1835686279295425191L;
    private final byte day;
    private final boolean success;
    private final long runtime;
    private final int jobTag;
    private final byte month;
    private final byte hour;

    @Override
    public final Object fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
        int n = scratchState + 79;
        scratchIndex = n % 128;
        TelemetryModel<String> model = this.parseBytes(bytes);
        n = scratchIndex + 125;
        scratchState = n % 128;
        return model;
    }

    @Override
    public final Object getDataObject() {
        int n = scratchIndex + 69;
        scratchState = n % 128;
        return this.formatDataString();
    }

    @Override
    public final byte[] toBytes(Object object) throws NullPointerException, SerializeException {
        int n = scratchIndex + 59;
        scratchState = n % 128;
        byte[] bytes = this.toBytes((TelemetryModel) object);
        n = scratchState + 53;
        scratchIndex = n % 128;
        return bytes;
    }

    public TelemetryJobInfo(boolean success, int jobTag, long runtime) {
        this.success = success;
        this.jobTag = jobTag;
        this.runtime = runtime;
        Calendar calendar = Calendar.getInstance();
        this.day = (byte)calendar.get(5);
        this.month = (byte)(calendar.get(2) + 1);
        this.hour = (byte)calendar.get(11);
    }

    public TelemetryJobInfo(String text) throws NumberFormatException {
        String[] parts = text.split(TelemetryJobInfo.decodeText('\ucaf8', "", "", 0, "").intern());
        this.jobTag = Integer.valueOf(parts[0]);
        this.success = Byte.valueOf(parts[1]) == 1;
        this.runtime = Long.parseLong(parts[2]);
        this.month = Byte.valueOf(parts[3]);
        this.day = Byte.valueOf(parts[4]);
        this.hour = Byte.valueOf(parts[5]);
    }

    public TelemetryJobInfo(byte[] bytes) throws NumberFormatException {
        this(new String(bytes));
    }

    public final boolean getSuccess() {
        int n = scratchState + 107;
        scratchIndex = n % 128;
        boolean result = this.success;
        n = scratchIndex + 71;
        scratchState = n % 128;
        return result;
    }

    public final int getJobTag() {
        int n = scratchIndex + 67;
        scratchState = n % 128;
        int tag = this.jobTag;
        if (n % 2 != 0) {
            ((TelemetryJobInfo) null).baseHashCode();
        }
        n = scratchIndex + 95;
        scratchState = n % 128;
        return tag;
    }

    public final long getRuntime() {
        int n = scratchIndex + 121;
        scratchState = n % 128;
        long value = this.runtime;
        n = scratchIndex + 117;
        scratchState = n % 128;
        return value;
    }

    public final String getDateFormatted() {
        int n = scratchIndex + 9;
        scratchState = n % 128;
        String pattern = TelemetryJobInfo.decodeText('\u0000', "", "", 0, "").intern();
        Object[] objectArray = new Object[3];
        objectArray[0] = Byte.valueOf(this.month);
        objectArray[1] = Byte.valueOf(this.day);
        objectArray[2] = Byte.valueOf(this.hour);
        String formatted = String.format(pattern, objectArray);
        n = scratchIndex + 41;
        scratchState = n % 128;
        return formatted;
    }

    public final String formatDataString() {
        String pattern = TelemetryJobInfo.decodeText('\u8bf5', "", "", 763868203, "").intern();
        Object[] objectArray = new Object[6];
        objectArray[0] = String.valueOf(this.jobTag);
        int flag;
        if (!this.success) {
            flag = 48;
            int n = scratchIndex + 103;
            scratchState = n % 128;
        } else {
            int n = scratchState + 9;
            scratchIndex = n % 128;
            flag = 49;
        }
        objectArray[1] = String.valueOf((char)flag);
        objectArray[2] = String.valueOf(this.getRuntime());
        objectArray[3] = String.valueOf(this.month);
        objectArray[4] = String.valueOf(this.day);
        objectArray[5] = String.valueOf(this.hour);
        return String.format(pattern, objectArray);
    }

    public final byte[] toBytes(TelemetryModel model) throws NullPointerException, SerializeException {
        int n = scratchIndex + 105;
        scratchState = n % 128;
        if (n % 2 != 0) {
            byte[] bytes = ((String) model.getDataObject()).getBytes();
            ((TelemetryJobInfo) null).baseHashCode();
            return bytes;
        }
        return ((String) model.getDataObject()).getBytes();
    }

    public final TelemetryModel<String> parseBytes(byte[] bytes) throws NullPointerException, SerializeException {
        TelemetryJobInfo telemetryJobInfo = new TelemetryJobInfo(new String(bytes));
        int n = scratchIndex + 1;
        scratchState = n % 128;
        return telemetryJobInfo;
    }

    private static String decodeText(char seed, String keyText, String encodedText, int shift, String stateText) {
        char[] stateChars = stateText.toCharArray();
        char[] encodedChars = encodedText.toCharArray();
        char[] keyChars = keyText.toCharArray();
        char[] state = (char[])stateChars.clone();
        char[] key = (char[])keyChars.clone();
        state[0] = (char)(seed ^ state[0]);
        key[2] = (char)(key[2] + (char)shift);
        int length = encodedChars.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; ++i) {
            int n = scratchState + 5;
            scratchIndex = n % 128;
            BlockCipher.mix(state, key, i);
            decoded[i] = (char)(encodedChars[i] ^ state[(i + 3) % 4] ^ xorKey);
            n = scratchState + 27;
            scratchIndex = n % 128;
        }
        String result = new String(decoded);
        int n = scratchIndex + 5;
        scratchState = n % 128;
        return result;
    }

    // invoked on a null reference, which raises a NullPointerException
    private int baseHashCode() {
        return super.hashCode();
    }
}
