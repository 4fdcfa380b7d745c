/*
 * Marker event with no fields; its class alone tells it apart from other BaseEvent subclasses.
 */
package com.lorverex.patient.event;

public class BackHomeEvent extends BaseEvent {
}
