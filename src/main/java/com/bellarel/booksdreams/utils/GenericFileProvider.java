/*
 * Subclasses AndroidX FileProvider unchanged, so it serves files exactly as FileProvider does.
 */
package com.bellarel.booksdreams.utils;

public class GenericFileProvider extends androidx.core.content.FileProvider {
}
