/*
 * Tracking configuration type; getBaseConfig reads its subclasses from the track section.
 */
package com.pririzo.config;

public class BaseTrackConfig extends BaseConfig{
     
}
