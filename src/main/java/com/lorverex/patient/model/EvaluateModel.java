/*
 * Holds one evaluation: patient name, content text, a date string, an integer star count and an
 * integer anonym value, each behind a getter and setter.
 */
package com.lorverex.patient.model;

/** 
*	评价对象
* 
*/
public class EvaluateModel {
   /**
    * anonym and star_evaluate are plain ints with no range check, so any value, including a
    * negative one, is stored as given.
    */
   private int anonym;
    private String evaluate_content;
    /**
     * evaluate_date stays a String; no date parsing happens here.
     */
    private String evaluate_date;
    private int star_evaluate;
    private String patient_name;

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public int getStar_evaluate() {
        return star_evaluate;
    }

    public void setStar_evaluate(int star_evaluate) {
        this.star_evaluate = star_evaluate;
    }

    public String getEvaluate_date() {
        return evaluate_date;
    }

    public void setEvaluate_date(String evaluate_date) {
        this.evaluate_date = evaluate_date;
    }

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public void setEvaluate_content(String evaluate_content) {
        this.evaluate_content = evaluate_content;
    }

    public int getAnonym() {
        return anonym;
    }

    public void setAnonym(int anonym) {
        this.anonym = anonym;
    }
}
