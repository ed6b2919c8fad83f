package com.branevel;

/**
 * A predicate over a config value.
 */
interface Matcher2 {
    boolean test(Object value);
}
