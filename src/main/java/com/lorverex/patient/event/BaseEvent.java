/*
 * Empty Serializable root that every event class shown here extends; it holds no data.
 */
package com.lorverex.patient.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {
}
