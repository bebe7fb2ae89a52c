/*
 * Declares a top-level array of allowed file extensions holding only uppercase JPG.
 */
package com.evtetix.solarsnap.fragments

val EXTENSION_WHITELIST = arrayOf("JPG")
