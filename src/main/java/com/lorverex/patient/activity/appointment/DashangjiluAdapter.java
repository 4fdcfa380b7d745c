/*
 * Declares an empty class with no fields or methods.
 */
package com.lorverex.patient.activity.appointment;

public class DashangjiluAdapter {
}
