/*
 * Holds the server endpoint addresses that the patient app calls. Most are built at class load by
 * joining the server root with a user/ or patient/ segment and a path, while a few spell out the
 * full address; both forms share the same root. Names in braces are placeholders left in the
 * template, and entries that end in "?" carry no parameters of their own.
 */
package com.lorverex.patient.constant;

/**
 * Class UriPath
 * 服务器端接口路径
 */
public class UriPath {
    // 服务器根路径
    public static final String SERVER_PATH = "http://203.0.113.10:8080/ylss/";
    /**
     * These full addresses repeat the root by hand instead of using SERVER_PATH, so changing the
     * root means editing each of them as well.
     */
    public static final String LOGIN_PATH = "http://203.0.113.10:8080/ylss/user/login2.do?phoneNo={phoneNo}&password={password}&platform={platform}&deviceToken={deviceToken}";
    public static final String GET_VALIDATE_CODE_PATH = "http://203.0.113.10:8080/ylss/user/getValidateCode.do?phoneNo={phoneNo}";
    /**
     * userType=patient is fixed in the query, so only the phone number and the code are left to
     * fill in.
     */
    public static final String VALIDATE_VALIDATE_CODE_PATH = "http://203.0.113.10:8080/ylss/user/validateValidateCode.do?phoneNo={phoneNo}&validateCode={validateCode}&userType=patient";
    public static final String UPDATE_PASSWORD_BY_TOKEN = "http://203.0.113.10:8080/ylss/user/updatePasswordByToken.do?newPassword={newPassword}";
    public static final String GET_VALIDATE = "http://203.0.113.10:8080/ylss/user/regists.do?phoneNo={phoneNo}&validateCode={validateCode}&userType=patient";
    /**
     * SERVER_PATH is a compile-time constant and is declared first, so the helpers see the full
     * root when these fields are initialized during class loading.
     */
    public final static String UPDATE_PASSWORD_BY_PASSWORD = addUserPath("updatePasswordByOldPassword.do?oldPassword={oldPassword}&newPassword={newPassword}");
    public final static String GET_ACCOUNT_OPERATE_HISTORY = addUserPath("getAccountOperateHistories.do");
    /**
     * addServerPath adds no segment, so this gives the root followed by user/getCurrentMoney.do,
     * the same result as addUserPath("getCurrentMoney.do").
     */
    public final static String GET_CURRENT_MONEY = addServerPath("user/getCurrentMoney.do");
    public final static String UPLOAD_HEAD_ICON = addUserPath("updateImg.do");
    public final static String UPDATE_USER_NAME = addUserPath("updateUserName.do?newUserName={newUserName}");
    public final static String IS_USER_EXIST = addUserPath("isUserExist.do?phoneNo={phoneNo}");
    public final static String LIST_CURRENT_ORDER = addPatientPath("getCurrentOrder.do");
    public final static String LIST_FINISH_ORDER = addPatientPath("getFinishOrder.do");
    public final static String CREATE_ORDER = addPatientPath("createOrder.do?doctorId={doctorId}&patientInfoId={patientInfoId}&illnessDesc={illnessDesc}&serviceTime={serviceTime}&orderType={orderType}");
    public final static String CANCEL_ORDER = addPatientPath("cancelOrder.do?orderId={orderId}");
    public final static String PAY_ORDER = addPatientPath("payOrder.do?orderId={orderId}");
    public final static String EVALUATE_ORDER = addPatientPath(" .do?orderId={orderId}&evaluation={evaluation}&reviewStarLevel={reviewStarLevel}");
    public final static String SUBMIT_FEEDBACK = addPatientPath("submitFeedback.do?adviceContent={adviceContent}&contactWay={contactWay}");
    public final static String GET_AROUND_DOCTOR = addPatientPath("getAroundDoctor.do?longitude={longitude}&latitude={latitude}&phoneNo={phoneNo}");//获取可接单医护列表
    public final static String GET_DOCTOR_INFO = addPatientPath("getDoctorInfo.do?");

    public final static String DEL_PATIENT_INFO = addPatientPath("delPatientInfo.do?infoId={infoId}");
    /**
     * The six placeholders name the patient info fields; ALTER_PATIENT_INFO puts infoId first to
     * pick which record to change.
     */
    public final static String ADD_PATIENT_INFO = addPatientPath("addPatientInfo.do?infoName={infoName}&patientName={patientName}&sex={sex}&birthday={birthday}&contactPhone={contactPhone}&address={address}");
    public final static String ALTER_PATIENT_INFO = addPatientPath("updatePatientInfo.do?infoId={infoId}&infoName={infoName}&patientName={patientName}&sex={sex}&birthday={birthday}&contactPhone={contactPhone}&address={address}");
    public final static String EVALUATE = addPatientPath("getOrderDetail.do?");
    public final static String EVALUATE_PORT = addPatientPath("getEvaluation.do?");
    public final static String EVALUA = addUserPath("logout.do?");
    public final static String UPDATE_PATIENT_INFO = addPatientPath("updatePatientInfo.do?");//进行修改就诊人信息
    public final static String LIST_PATIENT_INFO = addPatientPath("listPatientInfo.do");//获取就诊人列表
    public final static String GET_ORDER_DETAIL=addPatientPath("getOrderDetail");
    public final static String GET_ORDERL=addPatientPath("evaluateOrder.do?");
    public final static String NEWS_PATH = addPatientPath("getMedia.do?");

    public final static String ALIPAY_NOTIFY_URL = "203.0.113.10:8080/ylss/notify.do";
    public final static String GET_HEAD_ICON = "http://203.0.113.10:8080/ylss/img/headIcon/";

    /**
     * Joins by plain concatenation: the root ends in "/", so the path must not start with "/" or
     * the result gets a double slash. For example, addUserPath("updateImg.do") gives the root
     * followed by user/updateImg.do.
     */
    public static String addUserPath(String path) {
        return SERVER_PATH + "user/" + path;
    }

    public static String addDoctorPath(String path) {
        return SERVER_PATH + "doctor/" + path;
    }

    public static String addPatientPath(String path) {
        return SERVER_PATH + "patient/" + path;
    }

    /**
     * For paths that already carry their segment, as with "user/getCurrentMoney.do" above.
     */
    public static String addServerPath(String path) {
        return SERVER_PATH + path;
    }

}
