/*
 * Declares a final subclass of c_2 that adds no members of its own.
 */
package f.b.a.a;

public final class b_2 extends c_2 {
}
