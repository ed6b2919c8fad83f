package com.branevel;

import java.util.List;

/**
 * A list of config rules that reports itself as a map.
 */
interface ElementList extends List<ConfigRule>, MapConvertible {
}
