/*
 * Holds one text value, type_adeptsick, set at construction and changed by its setter; there is no
 * no-argument constructor.
 */
package com.lorverex.patient.model;

/** 
*	擅长病种
* 
*/
public class AdeptsickModel {
    private String type_adeptsick;

    public String getType_adeptsick() {
        return type_adeptsick;
    }

    public void setType_adeptsick(String type_adeptsick) {
        this.type_adeptsick = type_adeptsick;
    }

    public AdeptsickModel(String type_adeptsick) {
        this.type_adeptsick = type_adeptsick;
    }
}
