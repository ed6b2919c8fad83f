/*
 * Adds serializability and an int accessor c to f.Function, and p reads c as the function's arity.
 */
package f.d.b;

import java.io.Serializable;

public interface f_2 extends f.Function, Serializable {
    int c();
}
