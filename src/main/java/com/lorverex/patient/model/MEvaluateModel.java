/*
 * Declares four private string fields and no methods of its own.
 */
package com.lorverex.patient.model;

/**
 * 药品评价model
 */

public class MEvaluateModel {
    private String evaluateBody,evaluateName,evaluateStar,evaluateTime;
}
