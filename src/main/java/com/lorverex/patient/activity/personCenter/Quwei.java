/*
 * Plain data holder for one quiz question: three option texts, the correct answer and an int image
 * value, each set through accessors.
 */
package com.lorverex.patient.activity.personCenter;

/**
 * 趣味测试的一道题：三个选项、正确答案和题图
 */
public class Quwei {
    private String a;
    private String b;
    private String c;
    private String right;
    /**
     * This field has a setter but no getter, so its value cannot be read back through this class.
     */
    private int images;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setImages(int images) {
        this.images = images;
    }
}
