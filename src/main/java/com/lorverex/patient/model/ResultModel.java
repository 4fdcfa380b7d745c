package com.lorverex.patient.model;

/**
 * The server's {code, msg} reply. On the old screens msg may carry the payload (an array the
 * caller converts), so it is kept as read.
 */
public class ResultModel {
    private int code;
    /**
     * Public and typed Object so that an array or object sent as msg is kept as parsed; getMsg
     * gives only its text.
     */
    public Object msg;

    public static ResultModel createModel(int code, String msg) {
        ResultModel model = new ResultModel();
        model.code = code;
        model.msg = msg;
        return model;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        // null stays null rather than becoming the text "null".
        return msg == null ? null : msg.toString();
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
