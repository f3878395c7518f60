/*
 * One callback that fragments use to report a status and a value to their host.
 */
package com.quarodor.lookatme.common;

public interface Callback {
	public void onCallback(Object src, int status, Object param);
}
