/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.solretix.color.number.coloring.book;

public final class AppRaw {}
