/*
 * Declares an empty final class with no fields, methods or explicit constructor.
 */
package com.belrerio.android.browser;

public final class Placeholder {
}
