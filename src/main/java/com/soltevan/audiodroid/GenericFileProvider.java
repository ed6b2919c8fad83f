/*
 * Inherits all file-sharing behavior from the support library FileProvider and adds nothing of its
 * own.
 */
package com.soltevan.audiodroid;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
