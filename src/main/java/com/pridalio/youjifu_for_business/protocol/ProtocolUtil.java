package com.pridalio.youjifu_for_business.protocol;

/**
 * 协议接口工具类
 */
public class ProtocolUtil
{
    /**
     * 服务器地址（系统属性 merchant.base.url 可指向别的服务器）
     */
    public static  String  BASE_URL = System.getProperty("merchant.base.url", "https://ws.merchant-api.example:10622/webserver");

    /**
     * 登录
     */
    public static String LOGIN = BASE_URL + "/api/commercial/loginByPassword.htm";
    /**
     * 验证码
     */
    public static String SEND_VERIFY = BASE_URL + "/api/commercial/sendSMSCode.htm";

    /**
     * 退出登录接口
     */
    public static String EXIT_LOGIN=BASE_URL+"/api/commercial/exitLogin.htm";

    /**
     * 消息中心（分页）
     */
    public static String MESSAGE_LIST=BASE_URL+"/api/commercial/queryMessageList.htm";

    /**
     * 修改密码接口
     */
    public static String MODIFY_PWD=BASE_URL+"/api/commercial/updatePasswordByUserId.htm";

    /**
     * 获取用户基本信息
     */
    public static String GET_USER_INFO=BASE_URL+"/api/commercial/getUserInfoById.htm";

    /**
     * 修改绑定手机号码
     */
    public static String MODIFY_PHONE=BASE_URL+"/api/commercial/updatePhoneNo.htm";

    /**
     * 找回密码
     */
    public static String BACK_PWD=BASE_URL+"/api/commercial/backPassword.htm";

    /**
     * 查询登录用户商品优惠券接口
     */
    public static String QUERY_USER_PRODUCT=BASE_URL+"/api/commercial/queryAllProductMessage.htm";

    /**
     * 查询某个店铺下商品优惠券接口
     */
    public static String QUERY_SHOPID_PRODUCT=BASE_URL+"/api/commercial/queryProductMessageShopId.htm";

    /**
     * 二维码解析
     */
    public static String QCODE_SCAN=BASE_URL+"/api/commercial/parseQrCode.htm";

    /**
     * 领取记录查询
     */
    public static String FIND_DATE_RECORD=BASE_URL+"/api/commercial/findReceiveRecord.htm";

    /**
     * 领取记录查询---根据流水号查询
     */
    public static String FIND_BYID_RECORD=BASE_URL+"/api/commercial/getReceiveRecordById.htm";

    /**
     * 获取分店信息
     */
    public static String FIND_SHOP_INFO=BASE_URL+"/api/commercial/queryShopInfoMessage.htm";
    /**
     * 意见反馈
     */
    public static String FEED_BACK=BASE_URL+"/api/commercial/merFeedBack.htm";

    /**
     * 获取版本信息
     */
    public static final String  ACTION_VERSION_UPDATE=BASE_URL+"/api/version/getVersionInfo.htm";

    /**
     * 获取二维码详情
     */
    public static final String GET_QRCODE_INFO=BASE_URL+"/api/commercial/getQrCodeInfo.htm";

    /**
     * 切换门店
     */
    public static final String CHANGE_SHOP = BASE_URL+"/api/commercial/changeShop.htm";

    /**
     * 生成优惠（实扣）二维码
     */
    public static final String CREATE_SHOP_QCODE=BASE_URL+"/api/commercial/createPreferentialPayQrCode.htm";

    /**
     * 查询多粒度查询
     */
    public static final String FIND_BENEFIT_INFO = BASE_URL+"/api/discount/findPaybillRecord.htm";
    /*
    查询商户会员卡领取资格和优惠卡种类
     */
    public static final String CARD_CAPACITY_CODE = BASE_URL+"/api/discount/getQualification.htm";

    /*
     * 领取会员卡二维码
     */
    public static final String CARD_DOLE_QCODE = BASE_URL+"/api/discount/createCardQrCode.htm";
    /*
            列表展示金额统计
         */
    public static final String SELECT_DOLE = BASE_URL + "/api/discount/findCardReceiveRecord.htm";
    // 优惠查询-领取详情-转赠功能
    public static final String GIVE_AWAY_CARD = BASE_URL + "/api/discount/present.htm";
    // 优惠查询-总转赠-列表
    public static final String SEARCH_SHOP_CARD = BASE_URL + "/api/discount/findPresents.htm";
    // 优惠查询-总转赠-列表-详情
    public static final String TIME_SHOP_CARD = BASE_URL + "/api/discount/findPresentRecord.htm";
}
