package com.branevel.core.Exceptions;

/**
 * Header is a model of exception data.
 * It holds information section of app, Class/fun name of exception thrown and type of exception thrown.
 */
public class ExceptionHeader {
    private final String signature;
    private final int section;

    public ExceptionHeader(ExceptionHeader exceptionHeader) {
        this(exceptionHeader.getSection(), exceptionHeader.getClassDescription(), exceptionHeader.getMethodDescription(),
                exceptionHeader.getExceptionType());
    }

    public ExceptionHeader(int section, String classDescription, String methodDescription, String exceptionType) {
        this.section = section;
        this.classDescription = classDescription;
        this.methodDescription = methodDescription;
        this.exceptionType = exceptionType;

        signature = createSignature(this.section, this.classDescription, this.methodDescription, this.exceptionType);
    }

    /**
     * @return The part of the library's code where the error happened.
     */
    public int getSection() {
        return section;
    }

    /**
     * @return The class in which the exception was caught.
     */
    public String getClassDescription() {
        return classDescription;
    }

    /**
     * @return The method/class function where exception was caught.
     */
    public String getMethodDescription() {
        return methodDescription;
    }

    /**
     * E.g. IOException, RuntimeException, etc.
     *
     * @return The exception type/class.
     */
    public String getExceptionType() {
        return exceptionType;
    }

    /*Class/fun name of exception thrown*/
    private final String classDescription;
    /*The method/class function where exception was caught.*/
    private final String methodDescription;
    /*Type of Exception thrown*/
    private final String exceptionType;

    /**
     * @return summary of all parameters in one string.
     */
    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return decodeString((short) 34, -1906813677, -726540957).intern() +
                section +
                decodeString((short) 107, -1906813702, -726540932).intern() + classDescription + '\'' +
                decodeString((short) -92, -1906813702, -726540911).intern() + methodDescription + '\'' +
                decodeString((short) 52, -1906813702, -726540889).intern() + exceptionType + '\'' +
                '}';
    }

    /**
     * Creates a signature for header to uniquely identify the header.
     *
     * @param section           Library section.
     * @param classDescription  The class name in which exception occurred.
     * @param methodDescription The method name in which exception occurred.
     * @param exceptionType     The exception type name.
     * @return A formatted string.
     */
    public static String createSignature(int section, String classDescription, String methodDescription, String
            exceptionType) {
        return String.format(decodeString((short) 77, -1906813709, -726540871).intern(), section, classDescription, methodDescription, exceptionType);
    }


    private static byte decodeTable[] = new byte[] {};
    private static int decodeOffsetA = 726540957;
    private static int decodeShift = 49;
    private static int decodeOffsetB = 1906813746;

    private static String decodeString(short dec, int real, int k) {
        StringBuilder sb = new StringBuilder();
        int length = decodeShift - 50;
        int incr;
        if (length == -1) {
            incr = 1;
        } else {
            incr = 0;
        }
        if (incr != 0) {
            // the table entry at the start holds the text length
            length = (byte) (decodeTable[decodeOffsetA + k] + decodeShift);
        }
        if (length > 0) {
            int index = k + length - 2 + decodeOffsetA + incr;
            char prevChar = (char) (real + decodeOffsetB);
            sb.append(prevChar);
            for (int i = 1; i < length; i++) {
                char currentChar = (char) (prevChar + (byte) (decodeTable[index--] + dec));
                sb.append(currentChar);
                prevChar = currentChar;
            }
        }
        return sb.toString();
    }

}
