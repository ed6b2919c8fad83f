/*
 * Holds a non-null symbol string that toString prints unchanged. It also provides a mutable
 * single-value box, a_2, whose toString prints its value or "null", and a helper that wraps a
 * non-null array in an iterator.
 */
package f.d.b;

import java.io.Serializable;
import java.util.Iterator;

public class n {

    public static final class a_2<T> implements Serializable {
        public T a;

        @Override public final String toString() {
            return String.valueOf(a);
        }
    }

    public static <T> Iterator<T> a(T[] array) {
        g_2.b(array, "array");
        return (Iterator) new f.d.b.a_2<>(array);
    }

    private final String a;

    @Override public String toString() {
        return a;
    }

    public n(String symbol) {
        g_2.b(symbol, "symbol");
        this.a = symbol;
    }
}
