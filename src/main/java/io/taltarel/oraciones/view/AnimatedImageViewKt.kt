package io.taltarel.oraciones.view

/**
 * File-private, so only code in this file can reference this tag.
 */
private const val TAG = "AnimatedImageView"
