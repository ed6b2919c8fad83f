package com.branevel.core.io;

import java.io.Serializable;

public interface IRestrictedFolderItem extends Serializable {

    long getItemTimestamp();

    boolean isValid();
}
