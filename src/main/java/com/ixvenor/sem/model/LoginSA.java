/*
 * Groups three nested beans and two standalone strings into one object, with every value set and
 * read through plain getters and setters. LoginSA extends BaseModel typed with itself and nests
 * SupplierUserInfoBean, SupplierStockInfoBean and HomeInfoBean as static classes, so each can be
 * built and passed around on its own. None of the classes has logic, validation or copying: each
 * setter stores the reference it is given, and each getter hands back that same reference. Callers
 * fill the object through the setters and later read nested values by chaining, which needs each
 * nested bean to be non-null first.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

/**
 * Typed with itself as the BaseModel parameter. No constructor assigns any field, so all five
 * start as null and a freshly built LoginSA has no nested beans until the setters run.
 */
public class LoginSA extends BaseModel<LoginSA> {

    /**
     * Nothing here creates the nested bean, so getSupplierUserInfo().getId() throws
     * NullPointerException until setSupplierUserInfo has been called with a non-null value.
     */
    private SupplierUserInfoBean supplierUserInfo;
    private SupplierStockInfoBean supplierStockInfo;
    /**
     * HomeInfoBean repeats four field names of SupplierStockInfoBean (fnameL2, faddress,
     * cfcompanyaddres, fbusinessnum) but is a separate object; setting one never updates the
     * other.
     */
    private HomeInfoBean homeInfo;
    /**
     * Kept as an unparsed String; no format or length is checked, and both null and empty text are
     * accepted.
     */
    private String farParent;
    /**
     * Stored exactly as given, with no trimming or validation; passing null to the setter clears
     * it.
     */
    private String token;

    /**
     * Returns the live nested instance rather than a copy, so setters called on the result also
     * change what this LoginSA holds.
     */
    public SupplierUserInfoBean getSupplierUserInfo() {
        return supplierUserInfo;
    }

    /**
     * Replaces the whole nested bean instead of merging fields into the current one; passing null
     * drops every user value at once.
     */
    public void setSupplierUserInfo(SupplierUserInfoBean supplierUserInfo) {
        this.supplierUserInfo = supplierUserInfo;
    }

    public SupplierStockInfoBean getSupplierStockInfo() {
        return supplierStockInfo;
    }

    /**
     * Uses the same replace semantics as the user-info setter: the previous SupplierStockInfoBean
     * reference is discarded, and any other holder of it keeps its own values.
     */
    public void setSupplierStockInfo(SupplierStockInfoBean supplierStockInfo) {
        this.supplierStockInfo = supplierStockInfo;
    }

    public HomeInfoBean getHomeInfo() {
        return homeInfo;
    }

    /**
     * Stores the caller's instance directly, so later changes the caller makes to that
     * HomeInfoBean show through getHomeInfo.
     */
    public void setHomeInfo(HomeInfoBean homeInfo) {
        this.homeInfo = homeInfo;
    }

    public String getFarParent() {
        return farParent;
    }

    public void setFarParent(String farParent) {
        this.farParent = farParent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Static nested class, so it can be created without an enclosing LoginSA. It has only the
     * implicit no-argument constructor, so every field starts at its Java default: null for
     * references, 0 for the two ints and false for isNewRecord.
     */
    public static class SupplierUserInfoBean {

        /**
         * Fields typed Object accept any value. A reader must check the runtime type with
         * instanceof before casting, because a wrong cast fails with ClassCastException at the
         * call site, not here.
         */
        private Object remarks;
        private String id;
        /**
         * Primitive boolean, so it can never be null and reads false until set to true.
         */
        private boolean isNewRecord;
        /**
         * Dates are held as raw Strings and nothing here parses them, so comparing or ordering
         * them needs parsing by the caller.
         */
        private String createDate;
        private String updateDate;
        private Object fid;
        private String fusersupplier;
        private String floginnum;
        private String fpassword;
        private String fcallname;
        private String fphone;
        private Object ftelphone;
        private Object ffaxnum;
        private Object femail;
        /**
         * Primitive int, so a value that was never set and an explicit 0 both read as 0; code that
         * must tell them apart cannot do so from this field.
         */
        private int fisuser;
        private Object fauthority;
        private int fisresetpsd;
        /**
         * Holds a String here, while the same-named field in SupplierStockInfoBean is typed
         * Object, so values cannot move between the two without a cast or conversion.
         */
        private String personInChangeNo;
        private String userType;

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The getter keeps the field's own name after the is prefix, so JavaBeans introspection
         * reports the property as isNewRecord, not newRecord.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public Object getFid() {
            return fid;
        }

        public void setFid(Object fid) {
            this.fid = fid;
        }

        public String getFusersupplier() {
            return fusersupplier;
        }

        public void setFusersupplier(String fusersupplier) {
            this.fusersupplier = fusersupplier;
        }

        public String getFloginnum() {
            return floginnum;
        }

        public void setFloginnum(String floginnum) {
            this.floginnum = floginnum;
        }

        public String getFpassword() {
            return fpassword;
        }

        public void setFpassword(String fpassword) {
            this.fpassword = fpassword;
        }

        public String getFcallname() {
            return fcallname;
        }

        public void setFcallname(String fcallname) {
            this.fcallname = fcallname;
        }

        public String getFphone() {
            return fphone;
        }

        public void setFphone(String fphone) {
            this.fphone = fphone;
        }

        public Object getFtelphone() {
            return ftelphone;
        }

        public void setFtelphone(Object ftelphone) {
            this.ftelphone = ftelphone;
        }

        public Object getFfaxnum() {
            return ffaxnum;
        }

        public void setFfaxnum(Object ffaxnum) {
            this.ffaxnum = ffaxnum;
        }

        public Object getFemail() {
            return femail;
        }

        public void setFemail(Object femail) {
            this.femail = femail;
        }

        public int getFisuser() {
            return fisuser;
        }

        public void setFisuser(int fisuser) {
            this.fisuser = fisuser;
        }

        public Object getFauthority() {
            return fauthority;
        }

        public void setFauthority(Object fauthority) {
            this.fauthority = fauthority;
        }

        public int getFisresetpsd() {
            return fisresetpsd;
        }

        public void setFisresetpsd(int fisresetpsd) {
            this.fisresetpsd = fisresetpsd;
        }

        public String getPersonInChangeNo() {
            return personInChangeNo;
        }

        public void setPersonInChangeNo(String personInChangeNo) {
            this.personInChangeNo = personInChangeNo;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }

    /**
     * Static nested class with only the implicit constructor. All its fields start as null except
     * isNewRecord, which starts false. Many fields are typed Object, so their runtime type depends
     * entirely on what was assigned.
     */
    public static class SupplierStockInfoBean {

        private Object remarks;
        private String id;
        private boolean isNewRecord;
        private String createDate;
        /**
         * Typed Object here, unlike the String updateDate in SupplierUserInfoBean, so code
         * handling both beans cannot read the two values the same way.
         */
        private Object updateDate;
        private Object fid;
        private String fnumber;
        private String fsuppliertypeid;
        private Object fenterprisekind;
        private String fenterprisemaster;
        private String fbuilddate;
        /**
         * Kept as a String. Getting a number from it needs an explicit parse such as
         * Double.parseDouble, which throws NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String fregistermoney;
        private String fwebsite;
        private String fbusinessnum;
        /**
         * These four fields are typed Object. For example, a value assigned as the Integer 12 must
         * be read back with a cast to Integer or Number, and casting it to String fails at
         * runtime.
         */
        private Object fpeoplecount;
        private Object fmainpeoplecount;
        private Object fmanagepeoplecount;
        private Object fdeveloppeoplecount;
        private String flinkphone;
        private String flinkfax;
        private String flinkmail;
        private String faddress;
        private Object fservicearea;
        private Object fnetmoney;
        private Object fmoneypercent;
        private String fbankname;
        private String fbankcount;
        private Object fcreditlevel;
        private Object fbanklinkphone;
        private Object fmainwork;
        private Object fworkclass;
        private Object fremark;
        private Object fstockstata;
        private Object fcurrency;
        private String fpostnumber;
        private Object fstate;
        private String fprovinceid;
        private String fcityid;
        private Object fenterhis;
        private Object fconstracthis;
        private Object fappraisehis;
        private Object fchangehis;
        private Object fversion;
        private Object fislatestver;
        private Object fsrcsupplierid;
        private Object fisenabled;
        /**
         * This field and HomeInfoBean's fnameL2 are separate fields in separate objects, and no
         * code in this class copies one into the other.
         */
        private String fnameL2;
        private Object fdescriptionL2;
        private Object fsimplename;
        private Object fhascreatedsupplierbill;
        private Object fadmincuid;
        private Object fcompanyscale;
        private Object fcentraltaxno;
        private String flandtaxno;
        private String fenterprisemasterid;
        private Object fisout;
        private Object fsuphistoryurl;
        private String fnameen;
        private String fbizregdate;
        private Object fisiso;
        private Object fworkprjarea;
        private Object flastfyearprj;
        private Object fcurrprj;
        private Object fcompanyaptitude;
        private String fbankaddress;
        private Object cfcertifica;
        private String ftaxpayertype;
        private String cfcompanyaddres;
        /**
         * personInChange and personInChangeNo are both untyped, and nothing links them or checks
         * that they are set together.
         */
        private Object personInChange;
        private Object personInChangeNo;

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Follows the same naming pattern as the user bean's getter, so the property is again
         * exposed as isNewRecord.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        /**
         * Returns null when no value was set. Callers that expect a String must check the runtime
         * type first.
         */
        public Object getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(Object updateDate) {
            this.updateDate = updateDate;
        }

        public Object getFid() {
            return fid;
        }

        public void setFid(Object fid) {
            this.fid = fid;
        }

        public String getFnumber() {
            return fnumber;
        }

        public void setFnumber(String fnumber) {
            this.fnumber = fnumber;
        }

        public String getFsuppliertypeid() {
            return fsuppliertypeid;
        }

        public void setFsuppliertypeid(String fsuppliertypeid) {
            this.fsuppliertypeid = fsuppliertypeid;
        }

        public Object getFenterprisekind() {
            return fenterprisekind;
        }

        public void setFenterprisekind(Object fenterprisekind) {
            this.fenterprisekind = fenterprisekind;
        }

        public String getFenterprisemaster() {
            return fenterprisemaster;
        }

        public void setFenterprisemaster(String fenterprisemaster) {
            this.fenterprisemaster = fenterprisemaster;
        }

        public String getFbuilddate() {
            return fbuilddate;
        }

        public void setFbuilddate(String fbuilddate) {
            this.fbuilddate = fbuilddate;
        }

        /**
         * Returns the stored text unchanged; it does not distinguish between null and an empty
         * string.
         */
        public String getFregistermoney() {
            return fregistermoney;
        }

        public void setFregistermoney(String fregistermoney) {
            this.fregistermoney = fregistermoney;
        }

        public String getFwebsite() {
            return fwebsite;
        }

        public void setFwebsite(String fwebsite) {
            this.fwebsite = fwebsite;
        }

        public String getFbusinessnum() {
            return fbusinessnum;
        }

        public void setFbusinessnum(String fbusinessnum) {
            this.fbusinessnum = fbusinessnum;
        }

        public Object getFpeoplecount() {
            return fpeoplecount;
        }

        public void setFpeoplecount(Object fpeoplecount) {
            this.fpeoplecount = fpeoplecount;
        }

        public Object getFmainpeoplecount() {
            return fmainpeoplecount;
        }

        public void setFmainpeoplecount(Object fmainpeoplecount) {
            this.fmainpeoplecount = fmainpeoplecount;
        }

        public Object getFmanagepeoplecount() {
            return fmanagepeoplecount;
        }

        public void setFmanagepeoplecount(Object fmanagepeoplecount) {
            this.fmanagepeoplecount = fmanagepeoplecount;
        }

        public Object getFdeveloppeoplecount() {
            return fdeveloppeoplecount;
        }

        public void setFdeveloppeoplecount(Object fdeveloppeoplecount) {
            this.fdeveloppeoplecount = fdeveloppeoplecount;
        }

        public String getFlinkphone() {
            return flinkphone;
        }

        public void setFlinkphone(String flinkphone) {
            this.flinkphone = flinkphone;
        }

        public String getFlinkfax() {
            return flinkfax;
        }

        public void setFlinkfax(String flinkfax) {
            this.flinkfax = flinkfax;
        }

        public String getFlinkmail() {
            return flinkmail;
        }

        public void setFlinkmail(String flinkmail) {
            this.flinkmail = flinkmail;
        }

        public String getFaddress() {
            return faddress;
        }

        public void setFaddress(String faddress) {
            this.faddress = faddress;
        }

        public Object getFservicearea() {
            return fservicearea;
        }

        public void setFservicearea(Object fservicearea) {
            this.fservicearea = fservicearea;
        }

        public Object getFnetmoney() {
            return fnetmoney;
        }

        public void setFnetmoney(Object fnetmoney) {
            this.fnetmoney = fnetmoney;
        }

        public Object getFmoneypercent() {
            return fmoneypercent;
        }

        public void setFmoneypercent(Object fmoneypercent) {
            this.fmoneypercent = fmoneypercent;
        }

        public String getFbankname() {
            return fbankname;
        }

        public void setFbankname(String fbankname) {
            this.fbankname = fbankname;
        }

        public String getFbankcount() {
            return fbankcount;
        }

        public void setFbankcount(String fbankcount) {
            this.fbankcount = fbankcount;
        }

        public Object getFcreditlevel() {
            return fcreditlevel;
        }

        public void setFcreditlevel(Object fcreditlevel) {
            this.fcreditlevel = fcreditlevel;
        }

        public Object getFbanklinkphone() {
            return fbanklinkphone;
        }

        public void setFbanklinkphone(Object fbanklinkphone) {
            this.fbanklinkphone = fbanklinkphone;
        }

        public Object getFmainwork() {
            return fmainwork;
        }

        public void setFmainwork(Object fmainwork) {
            this.fmainwork = fmainwork;
        }

        public Object getFworkclass() {
            return fworkclass;
        }

        public void setFworkclass(Object fworkclass) {
            this.fworkclass = fworkclass;
        }

        public Object getFremark() {
            return fremark;
        }

        public void setFremark(Object fremark) {
            this.fremark = fremark;
        }

        public Object getFstockstata() {
            return fstockstata;
        }

        public void setFstockstata(Object fstockstata) {
            this.fstockstata = fstockstata;
        }

        public Object getFcurrency() {
            return fcurrency;
        }

        public void setFcurrency(Object fcurrency) {
            this.fcurrency = fcurrency;
        }

        public String getFpostnumber() {
            return fpostnumber;
        }

        public void setFpostnumber(String fpostnumber) {
            this.fpostnumber = fpostnumber;
        }

        public Object getFstate() {
            return fstate;
        }

        public void setFstate(Object fstate) {
            this.fstate = fstate;
        }

        public String getFprovinceid() {
            return fprovinceid;
        }

        public void setFprovinceid(String fprovinceid) {
            this.fprovinceid = fprovinceid;
        }

        public String getFcityid() {
            return fcityid;
        }

        public void setFcityid(String fcityid) {
            this.fcityid = fcityid;
        }

        public Object getFenterhis() {
            return fenterhis;
        }

        public void setFenterhis(Object fenterhis) {
            this.fenterhis = fenterhis;
        }

        public Object getFconstracthis() {
            return fconstracthis;
        }

        public void setFconstracthis(Object fconstracthis) {
            this.fconstracthis = fconstracthis;
        }

        public Object getFappraisehis() {
            return fappraisehis;
        }

        public void setFappraisehis(Object fappraisehis) {
            this.fappraisehis = fappraisehis;
        }

        public Object getFchangehis() {
            return fchangehis;
        }

        public void setFchangehis(Object fchangehis) {
            this.fchangehis = fchangehis;
        }

        public Object getFversion() {
            return fversion;
        }

        public void setFversion(Object fversion) {
            this.fversion = fversion;
        }

        public Object getFislatestver() {
            return fislatestver;
        }

        public void setFislatestver(Object fislatestver) {
            this.fislatestver = fislatestver;
        }

        public Object getFsrcsupplierid() {
            return fsrcsupplierid;
        }

        public void setFsrcsupplierid(Object fsrcsupplierid) {
            this.fsrcsupplierid = fsrcsupplierid;
        }

        public Object getFisenabled() {
            return fisenabled;
        }

        public void setFisenabled(Object fisenabled) {
            this.fisenabled = fisenabled;
        }

        /**
         * Returns this bean's own value. HomeInfoBean may hold a different value under the same
         * name.
         */
        public String getFnameL2() {
            return fnameL2;
        }

        public void setFnameL2(String fnameL2) {
            this.fnameL2 = fnameL2;
        }

        public Object getFdescriptionL2() {
            return fdescriptionL2;
        }

        public void setFdescriptionL2(Object fdescriptionL2) {
            this.fdescriptionL2 = fdescriptionL2;
        }

        public Object getFsimplename() {
            return fsimplename;
        }

        public void setFsimplename(Object fsimplename) {
            this.fsimplename = fsimplename;
        }

        public Object getFhascreatedsupplierbill() {
            return fhascreatedsupplierbill;
        }

        public void setFhascreatedsupplierbill(Object fhascreatedsupplierbill) {
            this.fhascreatedsupplierbill = fhascreatedsupplierbill;
        }

        public Object getFadmincuid() {
            return fadmincuid;
        }

        public void setFadmincuid(Object fadmincuid) {
            this.fadmincuid = fadmincuid;
        }

        public Object getFcompanyscale() {
            return fcompanyscale;
        }

        public void setFcompanyscale(Object fcompanyscale) {
            this.fcompanyscale = fcompanyscale;
        }

        public Object getFcentraltaxno() {
            return fcentraltaxno;
        }

        public void setFcentraltaxno(Object fcentraltaxno) {
            this.fcentraltaxno = fcentraltaxno;
        }

        public String getFlandtaxno() {
            return flandtaxno;
        }

        public void setFlandtaxno(String flandtaxno) {
            this.flandtaxno = flandtaxno;
        }

        public String getFenterprisemasterid() {
            return fenterprisemasterid;
        }

        public void setFenterprisemasterid(String fenterprisemasterid) {
            this.fenterprisemasterid = fenterprisemasterid;
        }

        public Object getFisout() {
            return fisout;
        }

        public void setFisout(Object fisout) {
            this.fisout = fisout;
        }

        public Object getFsuphistoryurl() {
            return fsuphistoryurl;
        }

        public void setFsuphistoryurl(Object fsuphistoryurl) {
            this.fsuphistoryurl = fsuphistoryurl;
        }

        public String getFnameen() {
            return fnameen;
        }

        public void setFnameen(String fnameen) {
            this.fnameen = fnameen;
        }

        public String getFbizregdate() {
            return fbizregdate;
        }

        public void setFbizregdate(String fbizregdate) {
            this.fbizregdate = fbizregdate;
        }

        public Object getFisiso() {
            return fisiso;
        }

        public void setFisiso(Object fisiso) {
            this.fisiso = fisiso;
        }

        public Object getFworkprjarea() {
            return fworkprjarea;
        }

        public void setFworkprjarea(Object fworkprjarea) {
            this.fworkprjarea = fworkprjarea;
        }

        public Object getFlastfyearprj() {
            return flastfyearprj;
        }

        public void setFlastfyearprj(Object flastfyearprj) {
            this.flastfyearprj = flastfyearprj;
        }

        public Object getFcurrprj() {
            return fcurrprj;
        }

        public void setFcurrprj(Object fcurrprj) {
            this.fcurrprj = fcurrprj;
        }

        public Object getFcompanyaptitude() {
            return fcompanyaptitude;
        }

        public void setFcompanyaptitude(Object fcompanyaptitude) {
            this.fcompanyaptitude = fcompanyaptitude;
        }

        public String getFbankaddress() {
            return fbankaddress;
        }

        public void setFbankaddress(String fbankaddress) {
            this.fbankaddress = fbankaddress;
        }

        public Object getCfcertifica() {
            return cfcertifica;
        }

        public void setCfcertifica(Object cfcertifica) {
            this.cfcertifica = cfcertifica;
        }

        public String getFtaxpayertype() {
            return ftaxpayertype;
        }

        public void setFtaxpayertype(String ftaxpayertype) {
            this.ftaxpayertype = ftaxpayertype;
        }

        public String getCfcompanyaddres() {
            return cfcompanyaddres;
        }

        public void setCfcompanyaddres(String cfcompanyaddres) {
            this.cfcompanyaddres = cfcompanyaddres;
        }

        public Object getPersonInChange() {
            return personInChange;
        }

        public void setPersonInChange(Object personInChange) {
            this.personInChange = personInChange;
        }

        public Object getPersonInChangeNo() {
            return personInChangeNo;
        }

        /**
         * Accepts any object, so values of different types can be stored in turn; the getter
         * returns whichever was set last.
         */
        public void setPersonInChangeNo(Object personInChangeNo) {
            this.personInChangeNo = personInChangeNo;
        }
    }

    /**
     * Static nested class whose six fields are all Strings, unlike the mixed String and Object
     * fields of SupplierStockInfoBean. Every field starts as null.
     */
    public static class HomeInfoBean {

        private String fnameL2;
        private String faddress;
        private String cfcompanyaddres;
        private String fbusinessnum;
        private String fsuppliertypeName;
        /**
         * Nothing in this class ties stockId to the id of a SupplierStockInfoBean. Matching the
         * two is left to the caller.
         */
        private String stockId;

        public String getStockId() {
            return stockId;
        }

        public void setStockId(String stockId) {
            this.stockId = stockId;
        }

        public String getFnameL2() {
            return fnameL2;
        }

        public void setFnameL2(String fnameL2) {
            this.fnameL2 = fnameL2;
        }

        public String getFaddress() {
            return faddress;
        }

        public void setFaddress(String faddress) {
            this.faddress = faddress;
        }

        public String getCfcompanyaddres() {
            return cfcompanyaddres;
        }

        public void setCfcompanyaddres(String cfcompanyaddres) {
            this.cfcompanyaddres = cfcompanyaddres;
        }

        public String getFbusinessnum() {
            return fbusinessnum;
        }

        public void setFbusinessnum(String fbusinessnum) {
            this.fbusinessnum = fbusinessnum;
        }

        /**
         * Has no same-named counterpart in SupplierStockInfoBean, which holds fsuppliertypeid
         * instead, and no mapping between the two happens here.
         */
        public String getFsuppliertypeName() {
            return fsuppliertypeName;
        }

        public void setFsuppliertypeName(String fsuppliertypeName) {
            this.fsuppliertypeName = fsuppliertypeName;
        }
    }
}
