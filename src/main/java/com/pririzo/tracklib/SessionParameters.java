/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.pririzo.tracklib;

public class SessionParameters {
}
