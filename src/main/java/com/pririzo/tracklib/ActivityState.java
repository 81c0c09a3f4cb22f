/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.pririzo.tracklib;

public class ActivityState {
}
