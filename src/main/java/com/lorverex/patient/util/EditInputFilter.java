/*
 * Android InputFilter for a numeric field that accepts digits and at most one decimal point, and
 * stops typing beyond two digits after the point. Each edit is checked against the text left
 * outside the replaced range; null keeps the edit, "" drops it, and returning the replaced slice
 * of dest leaves the field unchanged.
 */
package com.lorverex.patient.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来限制输入框的格式。 只能输入0-9的数字和''.""，小数点后两位。 可以在本身的输入事件中加入： <EditText
 * android:id="@+id/tb" android:layout_width="fill_parent"
 * android:layout_height="wrap_content" android:digits="1234567890."/>
 * InputFilter[] filters = new InputFilter[1];
 * filters[0]= new EditInputFilter();
 * et1.setFilters(filters);
 */

public class EditInputFilter implements InputFilter {
    // 小数点2位
    public static final int PONTINT_LENGTH = 2;
    // 最大的输入值
    public static final int MAX_VALUE = Integer.MAX_VALUE;

    /**
     * Matches only digits, including the empty string.
     */
    Pattern p = Pattern.compile("[0-9]*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {// 输入的类容

        // 已经输入的内容
        String sourceText = dest.toString();
        System.out.println(sourceText);
        /* 验证删除等按键 */
        if ("".equals(source.toString())) {
            // An empty source means a deletion, which is always allowed.
            return null;
        }

        // 验证非数字或者.

        Matcher m = p.matcher(source);

        // 替换选中内容后仍留下的小数点才算已有小数点
        if ((sourceText.substring(0, dstart) + sourceText.substring(dend)).contains(".")) {

            if (!m.matches()) {
                return "";

            }
        } else {
            // 一次输入或setText的整段内容（如"4.99"）可带一个小数点
            if (!m.matches() && !source.toString().matches("[0-9]*\\.[0-9]*")) {
                // For example, pasting "4.99" into a field with no point passes the second
                // pattern, while "4.9.9" matches neither and is dropped.
                return "";
            }
        }

        // 小范围
        if (!source.toString().equals("") && source.toString().equals(".")
                && source.toString().indexOf(".") > 1) {
            double Edtext = Double.parseDouble(sourceText + source.toString());
            if (Edtext > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            if (Edtext == MAX_VALUE) {
                if (source.toString().equals(".")) {
                    return dest.subSequence(dstart, dend);
                }
            }
        }

        /* 验证小数点精度，保证小数点后只能输入两位 */

        if (sourceText.contains(".")) {
            // With dest "3.12" the point is at index 1, so an insertion at 4 gives 4 - 1 = 3 > 2
            // and is refused; with "3.1" the cursor at 3 gives 2 and the digit is allowed.
            if (dstart - sourceText.indexOf(".") > PONTINT_LENGTH) {
                return dest.subSequence(dstart, dend);
            }

        }

        return null;
    }

}
