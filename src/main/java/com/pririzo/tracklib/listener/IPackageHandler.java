/*
 * Interface with no members, so it places no requirements on implementers.
 */
package com.pririzo.tracklib.listener;

public interface IPackageHandler {
}
