/*
 * Declares a class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.quarodor.lookatme.download.event;

public class CancelEvent {
	
}
