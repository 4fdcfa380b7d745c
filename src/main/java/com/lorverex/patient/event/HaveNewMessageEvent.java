/*
 * Marker event with no payload; receivers can tell it apart only by its class.
 */
package com.lorverex.patient.event;

public class HaveNewMessageEvent extends BaseEvent {
}
