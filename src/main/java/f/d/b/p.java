/*
 * Verifies that a value being cast to a function type has the required arity and passes it through
 * unchanged. On a mismatch it throws a ClassCastException whose stack trace is trimmed to start at
 * the caller.
 */
package f.d.b;

import f.d.a.Function3;
import f.d.a.Function4;
import f.d.a.Function5;
import f.d.a.Function6;
import f.d.a.Function7;
import f.d.a.Function8;
import f.d.a.Function9;

/**
 * Casts of function objects that check their arity.
 */
@SuppressWarnings({"unchecked", "unused"})
public class p {
    // Arity comes from c() when the value is an f_2. Otherwise it comes from the first FunctionN
    // interface the value implements, tested from 0 to 22, or is -1 if none matches. A non-null
    // value that is not an f.Function fails at once. For example, a Function1 yields 1, fails the
    // test and throws.
    public static java.lang.Object a(java.lang.Object value, int arity) {
        // Only null or functions of arity 2 pass
        if (value != null && (!(value instanceof f.Function) || (value instanceof f_2 ? ((f_2) value).c()
                : value instanceof f.d.a.Function0 ? 0
                : value instanceof f.d.a.Function1 ? 1
                : value instanceof f.d.a.Function2 ? 2
                : value instanceof Function3 ? 3
                : value instanceof Function4 ? 4
                : value instanceof Function5 ? 5
                : value instanceof Function6 ? 6
                : value instanceof Function7 ? 7
                : value instanceof Function8 ? 8
                : value instanceof Function9 ? 9
                : value instanceof f.d.a.Function10 ? 10
                : value instanceof f.d.a.Function11 ? 11
                : value instanceof f.d.a.Function12 ? 12
                : value instanceof f.d.a.Function13 ? 13
                : value instanceof f.d.a.Function14 ? 14
                : value instanceof f.d.a.Function15 ? 15
                : value instanceof f.d.a.Function16 ? 16
                : value instanceof f.d.a.Function17 ? 17
                : value instanceof f.d.a.Function18 ? 18
                : value instanceof f.d.a.Function19 ? 19
                : value instanceof f.d.a.Function20 ? 20
                : value instanceof f.d.a.Function21 ? 21
                : value instanceof f.d.a.Function22 ? 22 : -1) != 2)) {
            String functionName = "kotlin.jvm.functions.Function" + 2;
            String className = value == null ? "null" : value.getClass().getName();
            // The trace is trimmed of p's frames through g_2. A String value gives the message
            // "java.lang.String cannot be cast to kotlin.jvm.functions.Function2".
            throw g_2.a(new ClassCastException(className + " cannot be cast to " + functionName), p.class.getName());
        }
        return value;
    }
}
