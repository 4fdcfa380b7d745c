package com.lorverex.patient.util;

/**
 * App update helper. MainActivity holds one in a field but checks for and downloads the new
 * version itself, so nothing is needed here yet.
 */
public class UpdateManger {
}
