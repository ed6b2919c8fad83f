/*
 * Static helpers that test values and throw: a null check raising IllegalStateException, a
 * parameter check raising IllegalArgumentException that names a method from the stack,
 * null-tolerant equality, and a thrower of f.d_2. Each exception passes through the trimming
 * helper first, so the stack frames of g_2, and any frames below them, are cut and the trace
 * starts at the code that called in.
 */
package f.d.b;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime intrinsics.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class g_2 {
    private g_2() {}

    public static void a() {
        throw a(new f.d_2());
    }

    public static void a(Object value, String message) {
        // The message is the given name plus a suffix, so "result" becomes "result must not be
        // null".
        if (value == null) throw a(new IllegalStateException(message + " must not be null"));
    }

    // Two nulls are equal, and a null first argument never calls equals on the second.
    public static boolean a(Object first, Object second) {
        return (first == null) ? second == null : first.equals(second);
    }


    private static <T extends Throwable> T a(T e) {
        return a(e, g_2.class.getName());
    }

    // Scans the whole trace for the last frame of the named class and keeps only the frames after
    // it. [g_2.a, g_2.b, Foo.bar, Main.main] becomes [Foo.bar, Main.main]. With no match,
    // lastIntrinsic stays -1 and the full trace is kept.
    static <T extends Throwable> T a(T e, String classNameToDrop) {
        final StackTraceElement[] stackTrace = e.getStackTrace();
        int size = stackTrace.length;

        int lastIntrinsic = -1;
        for (int i = 0; i < size; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        List list = Arrays.asList(stackTrace).subList(lastIntrinsic + 1, size);
        //noinspection ToArrayCallWithZeroLengthArrayArgument
        e.setStackTrace((StackTraceElement[]) list.toArray(new StackTraceElement[list.size()]));
        return e;
    }

    public static void b(Object value, String paramName) {
        if (value == null) {
            // The class and method at a fixed stack depth are named in the message as the method
            // that received the null parameter.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();

            IllegalArgumentException exception = new IllegalArgumentException(
                    "Parameter specified as non-null is null:" +
                            " method " + className + "." + methodName + ", parameter " + paramName);
            throw a(exception);
        }
    }
}
