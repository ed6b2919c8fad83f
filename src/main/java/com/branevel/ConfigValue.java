package com.branevel;

import java.io.Serializable;

/**
 * The persisted device-integrity flags.
 */
final class ConfigValue implements Serializable {
    boolean selected;
    boolean checkable;
    boolean scrollable;
    boolean clickable;
    boolean focusable;
}
