/*
 * Empty class with no fields or methods.
 */
package com.pririzo.tracklib.event;

public class YHEventSuccess {
}
