/*
 * Declares an empty type with no fields, constructor logic or methods.
 */
package com.zalnenex.event;

public class CleanHomeOrderEvent {

}
