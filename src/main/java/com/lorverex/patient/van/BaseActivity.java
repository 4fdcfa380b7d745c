/*
 * Declares BaseActivity as an empty class with no members.
 */
package com.lorverex.patient.van;

public class BaseActivity {
}
