/*
 * Empty class that defines no fields, methods or constructors.
 */
package com.pririzo.tracklib;

public class YHAttribution {
}
