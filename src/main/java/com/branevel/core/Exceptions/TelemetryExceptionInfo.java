package com.branevel.core.Exceptions;

import com.branevel.core.util.SerializeException;
import com.branevel.core.util.TelemetryModel;

import java.util.Calendar;

/** Holds information about an exception in the exception handler along with the date and time of the exception.*/
public final class TelemetryExceptionInfo implements TelemetryModel<String> {

    private static long xorKey = -9152217970123879597L;

    private final ExceptionHeader header;
    private final byte dayOfMonth;
    private final byte month;
    private final byte hour;

    @Override
    public byte[] toBytes(TelemetryModel dataModel) throws NullPointerException, SerializeException {
        String dataObject = (String) dataModel.getDataObject();
        return dataObject.getBytes();
    }

    @Override
    public TelemetryModel<String> fromBytes(byte[] dataBlock) throws NullPointerException, SerializeException {
        return new TelemetryExceptionInfo(new String(dataBlock));
    }

    /** Create a new TelemetryExceptionInfo TelemetryModel record.
     * Sets the current calendar info for the date and time.
     * @param section the section identifier
     * @param classDescription the class description
     * @param methodDescription the method description
     * @param exceptionType the exception type
     * */
    public TelemetryExceptionInfo(int section, String classDescription, String methodDescription, String exceptionType) {
        header = new ExceptionHeader(section, classDescription, methodDescription, exceptionType);
        Calendar calendar = Calendar.getInstance();
        dayOfMonth = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        month = (byte) (calendar.get(Calendar.MONTH) + 1);
        hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** Create a new TelemetryExceptionInfo by copying another header.
     * Sets the current calendar info for the date and time.
     * @param copy the exception header to copy
     * */
    public TelemetryExceptionInfo(ExceptionHeader copy) {
        this(copy.getSection(), copy.getClassDescription(), copy.getMethodDescription(), copy.getExceptionType());
    }

    /** Create a TelemetryExceptionInfo TelemetryModel from a string format.
     * @throws NumberFormatException if the input is not correctly formatted.
     * */
    public TelemetryExceptionInfo(String input) throws NumberFormatException {
        String[] chunks = input.split(decode("").intern());
        int section = Integer.valueOf(chunks[0]);
        header = new ExceptionHeader(section, chunks[1], chunks[2], chunks[3]); // section classDesc methodDesc exceptionType
        month = Byte.valueOf(chunks[4]);
        dayOfMonth = Byte.valueOf(chunks[5]);
        hour = Byte.valueOf(chunks[6]);
    }

    /** Create a TelemetryExceptionInfo TelemetryObject from bytes encoding a string format.
     * @throws NumberFormatException if the input is not correctly formatted.
     * */
    public TelemetryExceptionInfo(byte[] input) throws NumberFormatException {
        this(new String(input));
    }

    /** Get the exception header data associated with the date and time of when the exception happened.
     * @return the header data sans date
     * */
    public final ExceptionHeader getExceptionHeader() {
        return header;
    }

    /** Get the String signature associated with this exception section.
     * @return the signature of the exception header.
     * */
    public final String getSignature() {
        return header.getSignature();
    }

    /** Get a String containing information about when the exception occurred, minus the year.
     * @return String built from month, day of month and hour.
     * */
    public final String getDateFormatted() {
        return String.format(decode("").intern(), month, dayOfMonth, hour);
    }

    @Override
    public final String getDataObject() {
        return String.format(decode("").intern(), String.valueOf(header.getSection()), header.getClassDescription(), header.getMethodDescription(), header.getExceptionType(), String.valueOf(month), String.valueOf(dayOfMonth), String.valueOf(hour));
    }

    /** Reverses the XOR encoding of a string literal; the first char is the per-string seed. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (int) (chars[i] ^ i * seed ^ xorKey);
        }
        return new String(decoded);
    }
}
