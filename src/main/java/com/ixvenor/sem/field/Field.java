/*
 * Gathers fixed values as interface constants: page addresses in one web app, string keys, int
 * codes, a color table and two plan type codes. Interface fields are implicitly public, static and
 * final, so those declared without modifiers, such as PointColor, are constants too.
 */
package com.ixvenor.sem.field;

/**
 * 一些字段的固定值
 */
public interface Field {
    /**
     * Each address is a hash route on the same web app base; TICKET, RECTIFY and INNER end in a
     * slash, so a further path segment can follow.
     */
    public final static String WAIT = "http://app.sem.example/app/#/todo";
    public final static String WAIT_EM = "http://app.sem.example/app/#/em-todo";
    public final static String PROJ = "http://app.sem.example/app/#/projects/project";
    public final static String ZHAOBIAO = "http://app.sem.example/app/#/announces";
    public final static String ZHONGBIAO = "http://app.sem.example/app/#/winbid";
    public final static String LYPG = "http://app.sem.example/app/#/supplier-performance-score";
    public final static String QXFZ = "http://app.sem.example/app/#/defect-list";
    public final static String MSG = "http://app.sem.example/app/#/msgexList";
    public final static String WLHJ = "http://app.sem.example/app/#/correspondance-list";
    public final static String CONTRACT = "http://app.sem.example/app/#/contractIndex";
    public final static String MANAGER = "http://app.sem.example/app/#/tender";
    public final static String MANAGER_TEAM = "http://app.sem.example/app/#/projects/team-lead";//项目负责人
    public final static String TICKET = "http://app.sem.example/app/#/fine/";
    public final static String RECTIFY = "http://app.sem.example/app/#/rectify/";
    public final static String INNER = "http://app.sem.example/app/#/internalRectify/";
    public final static String WORKER_TEAM = "http://app.sem.example/app/#/projects/team-exec";//施工团队

    /**
     * TABLE_ZG and TABLE_FK end in an open id= parameter, and TABLE_FORM_DETAIL stops at the hash,
     * so each one is only complete once a value is appended.
     */
    public final static String TABLE_ZG = "http://app.sem.example/app/#/echart?id=";
    public final static String TABLE_FK = "http://app.sem.example/app/#/echart?type=fine&id=";
    public final static String TABLE_FORM_DETAIL = "http://app.sem.example/app/#";

    /**
     * KFGD is the only address on a separate HTTPS host with its own port.
     */
    public final static String KFGD = "https://service.example:9443/supplier/index.html";
    public final static String GROUP = "http://app.sem.example/app/#/group";
    /**
     * Most key values repeat their constant names; STATUSMARK, AUTHORIZATION_TOKEN, NET_OFFLINE
     * and CACHEID differ in case or spelling.
     */
    public final static String USERTYPE = "USERTYPE", USERID = "USERID", USER = "USER",
            PART = "PART", LAST_CHECK = "LAST_CHECK", TICKET_MANAGER = "TICKET_MANAGER",
            TICKET_QUANXIAN = "TICKET_QUANXIAN", CHECK_LEVEL = "CHECK_LEVEL",
            CHECK_TYPE = "CHECK_TYPE", CHECK_TYPE_LEVEL = "CHECK_TYPE_LEVEL",
            LOGIN = "LOGIN", ADDRESS = "ADDRESS", CARD = "CARD", WAIT_COUNT = "WAIT_COUNT",
            PHONE = "PHONE", STOCK = "STOCK", COMPANY = "COMPANY", STATUSMARK = "statusMark",
            ZF_FORM = "ZF_FORM", ZF_TICKET = "ZF_TICKET", JUMP = "JUMP", AUTHORIZATION_TOKEN = "AuthorizationToken",
            NET_OFFLINE = "NETOFFLINE", MARK = "MARK",

    REM_KFJD = "REM_KFJD", REM_ZDSX = "REM_ZDSX",
            NAME = "NAME", ALIAS = "ALIAS", CACHEID = "cacheid", ACCOUNT = "ACCOUNT";

    /**
     * Two ranges of codes: 1 to 5, and 1001 to 1005.
     */
    public final static int PROJECT = 1,
            DRAWING = 2,
            BUILDING = 3, OTHER = 4, CONTRACTS = 5, ZGD = 1001, FKD = 1002, NB = 1003,
            GFZD = 1004, NBZG = 1005;


    /**
     * Nine RGB hex strings, some repeated at different indexes.
     */
    String[] PointColor = new String[]{"#5825bf", "#ff6d6d", "#ff6d6d", "#f8a447", "#ff6d6d",
            "#ff6d6d", "#2fcd96", "#8396a7", "#f8a447"};
    /**
     * The drawing fragments use these values as plan types, "1" for the stepwise drawing pick and
     * "3" for the single house-type pick, and they test a form's plan type with contains.
     */
    public final static String SGT = "1", // 施工图
            HXT = "3"; // 户型图

}
