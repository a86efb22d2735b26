/*
 * Declares an empty final class with no fields or methods.
 */
package com.evrotro.app;

public final class AppMarker {
}
