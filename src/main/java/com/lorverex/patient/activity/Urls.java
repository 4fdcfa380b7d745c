/*
 * Holds the endpoint paths the patient client calls: two image-server base paths and one API base,
 * with every other constant built by appending a resource path to SERVER_PATH. Each field is a
 * static final String set from a constant expression, so Java joins each concatenation at compile
 * time and copies the value into any class that reads it. Editing a path here only takes effect in
 * those classes after they are recompiled. No state is shared and no call order is needed; callers
 * just read the fields.
 */
package com.lorverex.patient.activity;

/**
 * Only static constants are declared and there is no explicit constructor, so the compiler adds a
 * public no-argument one and an instance carries nothing.
 */
public class Urls {

    /**
     * Both image base paths end in a slash, so a relative image path can be appended directly;
     * neither is built from SERVER_PATH, so changing the API base leaves them unchanged.
     */
    public static final String CeImageServer_Path = "http://192.168.1.166/img/";
    public static final String ImageServer_Path = "http://img.clinic-service.example:8080/img/";
    /**
     * SERVER_PATH ends in a slash and every suffix below starts without one, so SERVER_PATH +
     * "user/logout.do" gives exactly one separator; changing this value moves every API constant
     * at once.
     */
    public static final String SERVER_PATH = "https://api.clinic-service.example/app/";
    /**
     * The login-related paths sit under user/, as do the profile, area, version, notice, draw and
     * share calls further down, while most feature calls sit under patient/.
     */
    public static final String GET_VALIDATE_CODE_PATH = SERVER_PATH + "user/getClientCode.do";
    public static final String LOGIN_PATH = SERVER_PATH + "user/clientlogin.do";
    public static final String LOGOUT_PATH = SERVER_PATH + "user/logout.do";

    public static final String Get_Around_Doctor = SERVER_PATH + "patient/getAroundDoctor.do";
    /**
     * AroundDoctor and FindDoctorByType hold the same string, findDoctorByType.do; equal
     * compile-time constant strings share one interned instance, so == between them is true, yet
     * editing one leaves the other as it was.
     */
    public static final String AroundDoctor = SERVER_PATH + "patient/findDoctorByType.do";
    /**
     * This suffix has no user/ or patient/ segment, so it resolves directly under the base path.
     */
    public static final String CANCLEREGISTER_PATH = SERVER_PATH + "cancelRegister.do";
    public static final String UpdateHeadIcon = SERVER_PATH + "user/updateHeadIcon.do";
    public static final String UpdateUserInfo = SERVER_PATH + "user/updateUserInfo.do";
    public static final String GetEvaluat = SERVER_PATH + "patient/getDoctorEvaluat.do";
    public static final String GetDoctorScheduls = SERVER_PATH + "patient/getDoctorScheduls.do";
    public static final String GetAppointAddress = SERVER_PATH + "patient/appointAddress.do";
    public static final String SubmitAppointment = SERVER_PATH + "patient/outPatientAppoint.do";
    public static final String GetAppointDetail = SERVER_PATH + "patient/getAppointDetail.do";
    public static final String GetMedicineList = SERVER_PATH + "patient/findMedicineStore.do";
    public static final String GetMedicineDetail = SERVER_PATH + "patient/getMedicineDetail.do";
    public static final String GetMedicineCategory = SERVER_PATH + "patient/getMedicineCategory.do";
    public static final String GetMedicineByCate = SERVER_PATH + "patient/getMedicineByCate.do";
    public static final String GetMedicineCar = SERVER_PATH + "patient/getMedicineCar.do";
    public static final String CreatOrder = SERVER_PATH + "patient/orderService.do";
    public static final String GetOrderList = SERVER_PATH + "patient/getAllOrder.do";
    public static final String GetOrderDetail = SERVER_PATH + "patient/getOrderDetail.do";
    public static final String CancelOrder = SERVER_PATH + "patient/cancelOrder.do";
    public static final String PaySingleMedicine = SERVER_PATH + "patient/paySingleMedicine.do";
    public static final String CancelMedicine = SERVER_PATH + "patient/cancelMedOrder.do";
    public static final String EditMedicineCar = SERVER_PATH + "patient/editMedicineCar.do";
    public static final String GetServerByPosition = SERVER_PATH + "patient/getServerByPosition.do";
    public static final String GetServerDetail = SERVER_PATH + "patient/getServerDetail.do";
    public static final String FindDoctorByType = SERVER_PATH + "patient/findDoctorByType.do";
    public static final String CreateMedCarOrder = SERVER_PATH + "patient/createMedCarOrder.do";
    public static final String CreateSingleMedOrder = SERVER_PATH + "patient/createSingleMedOrder.do";
    public static final String PayMedicineCar = SERVER_PATH + "patient/payMedicineCar.do";
    /**
     * AppointAddressList resolves to the same appointAddress.do path as GetAppointAddress.
     */
    public static final String AppointAddressList = SERVER_PATH + "patient/appointAddress.do";
    public static final String GetService = SERVER_PATH + "patient/getService.do";
    /**
     * Despite the shared name stem, GetAddressList1 and GetAddressList point at different
     * endpoints, paInfoManager.do and listPatientInfo.do.
     */
    public static final String GetAddressList1 = SERVER_PATH + "patient/paInfoManager.do";
    public static final String GetAddressList = SERVER_PATH + "patient/listPatientInfo.do";
    /**
     * The help-call address paths are split: list and add are here, while get-default, delete and
     * set-default follow later as DefHelpCallAddresspatient, DelHelpCallAddress and
     * DefaultHelpCallAddress.
     */
    public static final String HelpCallAddress = SERVER_PATH + "patient/listHelpCallAddress.do";
    public static final String AddHelpCallAddress = SERVER_PATH + "patient/addHelpCallAddress.do";
    public static final String AddAddress = SERVER_PATH + "patient/addPatientInfo.do";
    public static final String DeleteAddress = SERVER_PATH + "patient/delPatientInfo.do";
    public static final String Default_Address = SERVER_PATH + "patient/defaultPatientInfo.do";
    public static final String GetDefaultPatientInfo = SERVER_PATH + "patient/getDefaultPatientInfo.do";
    /**
     * Incarnadine resolves to addMedicineCar.do; the other medicine-car paths are
     * getMedicineCar.do, editMedicineCar.do, createMedCarOrder.do, payMedicineCar.do,
     * payNewMedicineCar.do and removeMedicineCar.do.
     */
    public static final String Incarnadine = SERVER_PATH + "patient/addMedicineCar.do";
    public static final String SubmitEvaluateOrder = SERVER_PATH + "patient/evaluateOrder.do";
    public static final String CheckAllowChat = SERVER_PATH + "patient/checkAllowChat.do";
    /**
     * GetAreaData sits under user/ even though the constants around it use patient/.
     */
    public static final String GetAreaData = SERVER_PATH + "user/getAreaData.do";
    public static final String CashOndelivery = SERVER_PATH + "patient/cashOndelivery.do";
    public static final String ConfirmGetGoods = SERVER_PATH + "patient/confirmGetGoods.do";
    public static final String EvaluateMedicineOrder = SERVER_PATH + "patient/evaluateMedicineOrder.do";
    public static final String GetOrderExpress = SERVER_PATH + "patient/orderExpress.do";
    public static final String GetMedicineOrders = SERVER_PATH + "patient/getMedicineOrders.do";
    public static final String GetMedOrderDetail = SERVER_PATH + "patient/getMedOrderDetail.do";
    public static final String GetElectronicOrder = SERVER_PATH + "patient/getElectronicOrder.do";
    public static final String GetWestMedicines = SERVER_PATH + "patient/getWestMedicines.do";
    /**
     * BuyMedicine resolves to createMedOrder.do; the WestMed order paths after BalancePay each
     * have their own endpoint for detail, cash on delivery, confirm, evaluate and cancel.
     */
    public static final String BuyMedicine = SERVER_PATH + "patient/createMedOrder.do";
    public static final String BalancePay = SERVER_PATH + "patient/balancePay.do";
    public static final String GetWestMedOrderDetail = SERVER_PATH + "patient/getWestMedOrderDetail.do";
    public static final String CashWmOndelivery = SERVER_PATH + "patient/cashWmOndelivery.do";
    public static final String ConfirmGetWestGoods = SERVER_PATH + "patient/confirmGetWestGoods.do";
    public static final String EvaluateWestMedOrder = SERVER_PATH + "patient/evaluateWestMedOrder.do";
    public static final String CancelWestMedOrder = SERVER_PATH + "patient/cancelWestMedOrder.do";
    public static final String GetAccountDetail = SERVER_PATH + "patient/getAccountDetail.do";
    public static final String Recharge = SERVER_PATH + "patient/recharge.do";
    public static final String BindBankCard = SERVER_PATH + "patient/bindBankCard.do";
    public static final String GetBankCard = SERVER_PATH + "patient/getBankCard.do";
    public static final String Withdraw = SERVER_PATH + "patient/withdraw.do";
    public static final String GetPatientAppoints = SERVER_PATH + "patient/getPatientAppoints.do";
    public static final String GetMedicineListByname = SERVER_PATH + "patient/listStoreByMedicine.do";
    public static final String GetMedicineEvaluat = SERVER_PATH + "patient/getMedStoreEvaluat.do";
    public static final String DefHelpCallAddresspatient = SERVER_PATH + "patient/getDefHelpCallAddress.do";
    public static final String DelHelpCallAddress = SERVER_PATH + "patient/delHelpCallAddress.do";
    public static final String DefaultHelpCallAddress = SERVER_PATH + "patient/defaultHelpCallAddress.do";
    public static final String CancelAppoint = SERVER_PATH + "patient/cancelAppoint.do";
    /**
     * NurseEvaluat and findDoctor both resolve to searchServer.do, so they are one interned
     * string.
     */
    public static final String NurseEvaluat = SERVER_PATH + "patient/searchServer.do";
    public static final String Chanqian = SERVER_PATH + "patient/preProduct.do";
    public static final String findDoctor = SERVER_PATH + "patient/searchServer.do";
    public static final String yydeatil = SERVER_PATH + "patient/getHospitalDetail.do";
    public static final String GetFiltrate = SERVER_PATH + "patient/doctorFiltrate.do";
    public static final String zgzk = SERVER_PATH + "patient/findChinaSpecialty.do";
    public static final String zhaoyy = SERVER_PATH + "patient/getHospitalList.do";

    /**
     * tixian is the only constant under admin/ and the only one ending in .jsp rather than .do.
     */
    public static final String tixian = SERVER_PATH + "admin/extenAgreementp.jsp";

    /**
     * These three user/ paths resolve to versionUpdate.do, getPlatNotice.do and getInfoById.do.
     */
    public static final String shenji = SERVER_PATH + "user/versionUpdate.do";
    public static final String xitonginfo = SERVER_PATH + "user/getPlatNotice.do";
    public static final String getzixuninfo = SERVER_PATH + "user/getInfoById.do";

    /**
     * The four patient/ paths here resolve to findPatientCircle.do, getSelfWork.do, publishSay.do
     * and getCircleRecord.do.
     */
    public static final String tbxllist = SERVER_PATH + "patient/findPatientCircle.do";
    public static final String myred = SERVER_PATH + "patient/getSelfWork.do";
    public static final String fatie = SERVER_PATH + "patient/publishSay.do";
    public static final String frienddetail = SERVER_PATH + "patient/getCircleRecord.do";


    /**
     * setHide and addblack use patient/, while choujiang and shuiji that follow use user/.
     */
    public static final String setHide = SERVER_PATH + "patient/setHide.do";
    public static final String addblack = SERVER_PATH + "patient/addBlackList.do";
    public static final String choujiang = SERVER_PATH + "user/getLuckDraw.do";
    public static final String shuiji = SERVER_PATH + "user/getClientRandNum.do";



    /**
     * getdoctorpy and getyaopy both resolve to getDoctorTemplate.do; getyysy uses the separate
     * getHospitalTemplate.do.
     */
    public static final String getdoctorpy = SERVER_PATH + "patient/getDoctorTemplate.do";
    public static final String getyaopy = SERVER_PATH + "patient/getDoctorTemplate.do";
    public static final String getyysy = SERVER_PATH + "patient/getHospitalTemplate.do";
    public static final String getpj = SERVER_PATH + "patient/listDoctorEvaluat.do";
    /**
     * GetCharge resolves to charge.do, a different endpoint from the recharge.do held by Recharge.
     */
    public static final String GetCharge = SERVER_PATH + "patient/charge.do";

    /**
     * Evaluation listings are split by target: listDoctorEvaluat.do, listHospitalEvaluat.do and
     * listMedStoreEvaluat.do, with evaluatHospital.do as the one hospital evaluation path outside
     * a list.
     */
    public static final String pingjiayy = SERVER_PATH + "patient/evaluatHospital.do";
    public static final String getYYpj = SERVER_PATH + "patient/listHospitalEvaluat.do";

    public static final String getmedpj = SERVER_PATH + "patient/listMedStoreEvaluat.do";


    public static final String newxiyaocreatedingdan = SERVER_PATH + "patient/payNewMedicineCar.do";

    public static final String newxiyaodetail = SERVER_PATH + "patient/getNewWestMedOrderDetail.do";

    /**
     * romevecar resolves to removeMedicineCar.do, the only removal path among the medicine-car
     * constants.
     */
    public static final String romevecar = SERVER_PATH + "patient/removeMedicineCar.do";

    /**
     * The three medical record paths resolve to addMedicalRecord.do, getMedicalRecord.do and
     * delMedicalRecord.do under patient/.
     */
    public static final String addinfo = SERVER_PATH + "patient/addMedicalRecord.do";
    public static final String chakanziji = SERVER_PATH + "patient/getMedicalRecord.do";
    public static final String scbl = SERVER_PATH + "patient/delMedicalRecord.do";

    /**
     * The two share paths sit under user/ and resolve to shareUrl.do and getShareDesp.do; the
     * missing spaces around + do not change the joined value.
     */
    public static final String GetshareUrl = SERVER_PATH+"user/shareUrl.do";
    public static final String getShareDesp = SERVER_PATH+"user/getShareDesp.do";

}
