/*
 * Empty class passed to InstallReferrerReadListener as the referrer payload.
 */
package com.pririzo.tracklib.install;

public class ReferrerDetails {
}
