/*
 * Declares a final subclass of a_2 that adds no members of its own.
 */
package f;

public final class f_2 extends a_2 {
}
