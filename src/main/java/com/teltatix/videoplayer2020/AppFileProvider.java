package com.teltatix.videoplayer2020;

import androidx.core.content.FileProvider;

/**
 * FileProvider for the second authority, package name + ".provider". A manifest may not name one
 * provider class twice, so this empty subclass carries it.
 */
public class AppFileProvider extends FileProvider {
}
