/*
 * Empty Serializable base with no fields; none of the models shown here extend it.
 */
package com.lorverex.patient.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    
}
