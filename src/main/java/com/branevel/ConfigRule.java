package com.branevel;

import java.io.Serializable;

/**
 * One rule of a list config; it reports itself as a map.
 */
interface ConfigRule extends MapConvertible<String, Object>, Serializable {
}
