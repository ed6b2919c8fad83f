package com.branevel.core.util;

import java.io.Serializable;

public interface ISizable extends Serializable {

    int sizeOf();
}
