/*
 * Subclass of androidx FileProvider that adds nothing to its behavior.
 */
package com.pririzo.util;

import androidx.core.content.FileProvider;

public class YHFileProvider extends FileProvider {
}
