/*
 * Retrofit declaration of the app's REST endpoints. Each method returns an RxJava Observable that
 * Retrofit turns into an HTTP call when subscribed, parsing the response into the named model
 * class. Requests carry a serialized @Body object, @Query parameters or a single multipart part.
 * The results are meant for subscribers such as BaseObserver, which check the envelope status.
 * downloadPicFromNet returns the raw ResponseBody, so that response is not converted and the
 * caller reads the bytes itself.
 */
package com.ixvenor.sem.http;

import com.google.gson.JsonObject;
import com.ixvenor.sem.model.AssignQ;
import com.ixvenor.sem.model.AutoUpdateCache;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.CheckItemDes;
import com.ixvenor.sem.model.CheckItems;
import com.ixvenor.sem.model.CheckLevel;
import com.ixvenor.sem.model.CodeQ;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DelPicR;
import com.ixvenor.sem.model.DesModel;
import com.ixvenor.sem.model.DraftModel;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.FeedBackQ;
import com.ixvenor.sem.model.FineDetailQ;
import com.ixvenor.sem.model.Form;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.HXT;
import com.ixvenor.sem.model.HomeDataViewPager;
import com.ixvenor.sem.model.HomeNotice;
import com.ixvenor.sem.model.IDQ;
import com.ixvenor.sem.model.LoginEM;
import com.ixvenor.sem.model.LoginQ;
import com.ixvenor.sem.model.LoginSA;
import com.ixvenor.sem.model.MDQ;
import com.ixvenor.sem.model.MatterIndex;
import com.ixvenor.sem.model.ModifyPwdQ;
import com.ixvenor.sem.model.MyCount;
import com.ixvenor.sem.model.OffLineBase;
import com.ixvenor.sem.model.OffLineProject;
import com.ixvenor.sem.model.OffLineProjects;
import com.ixvenor.sem.model.OffLineQ;
import com.ixvenor.sem.model.OffLineSettingShow;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.model.Point;
import com.ixvenor.sem.model.PointQ;
import com.ixvenor.sem.model.ProblemDescribe;
import com.ixvenor.sem.model.Project;
import com.ixvenor.sem.model.ProjectItem;
import com.ixvenor.sem.model.RectifyQ;
import com.ixvenor.sem.model.RoomItem;
import com.ixvenor.sem.model.SGT;
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.model.StockQ;
import com.ixvenor.sem.model.StringModel;
import com.ixvenor.sem.model.StringOnly;
import com.ixvenor.sem.model.TicketNew;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.model.ToDoCount;
import com.ixvenor.sem.model.TypeQ;
import com.ixvenor.sem.model.UpdateQ;
import com.ixvenor.sem.model.UserIDQ;
import com.ixvenor.sem.model.VerifyUnit;
import com.ixvenor.sem.model.VerifyUnitQ;
import com.ixvenor.sem.model.ZFQ;
import com.ixvenor.sem.model.ZGGroup;
import com.ixvenor.sem.model.ZGR;
import com.ixvenor.sem.update.Update;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every path starts with "/", which Retrofit resolves from the host root, so any path segment in
 * the base URL is dropped.
 */
public interface INet {

    /**
     * Both login calls take the same LoginQ body but hit different user APIs and parse into
     * different result types.
     */
    @POST("/rest/api/dspUserApi/login")
    Observable<LoginSA> postSALogin(@Body LoginQ loginQ);

    @POST("/rest/api/emUserApi/login")
    Observable<LoginEM> postEMLogin(@Body LoginQ loginQ);

    /**
     * The same CodeQ body serves both the code request and the password reset below.
     */
    @POST("/rest/api/emUserApi/getIdentifyCode")
    Observable<Empty> postIdentifyCode(@Body CodeQ codeQ);

    @POST("/rest/api/emUserApi/forgetPwd")
    Observable<Empty> postForgetPwd(@Body CodeQ codeQ);

    /**
     * No parameters, so this is a POST with an empty body.
     */
    @POST("/rest/api/group/content/indexList")
    Observable<HomeNotice> postHomeNotice();

    @POST("/rest/api/bg/img/list")
    Observable<HomeDataViewPager> postHomeViewPager(@Body TypeQ typeQ);

    /**
     * A POST with no body: userId goes only in the query string, and Retrofit omits it when null.
     */
    @POST("/rest/api/reformApi/getOrgUnitList")
    Observable<ProjectItem> postOrgList(@Query("userId") String userId);

    /**
     * GET counterpart on another path, parsed into the same ProjectItem type.
     */
    @GET("/rest/api/reformApi/getPreparOrgUnitList")
    Observable<ProjectItem> getEnterOrgUnitList(@Query("userId") String userId);

    /**
     * VerifyUnitQ is also the body for postVerifyUnit and postContract.
     */
    @POST("/rest/api/reformApi/findchecklistBypage")
    Observable<CheckItems> postCheckItem(@Body VerifyUnitQ isAll);

    /**
     * The Java name checkId is sent under the query name "id".
     */
    @POST("/rest/api/reformApi/findCheckQuestionlist")
    Observable<ProblemDescribe> postDefectDes(@Query("id") String checkId);

    /**
     * Despite the get prefix this is a POST; getModifyPwd sends the same ModifyPwdQ body to a
     * different path.
     */
    @POST("/rest/api/emUserApi/updatePwd")
    Observable<Empty> getUpdatePwdEM(@Body ModifyPwdQ modifyPwdQ);

    @POST("/rest/api/reformApi/findHouseInfolist")
    Observable<RoomItem> postRoomList(@Query("projectId") String projectId);

    /**
     * Project is also the body for tagCheckAll and getGroup.
     */
    @POST("/rest/api/reformApi/getRectifyHousePic")
    Observable<RoomItem> postRoomPiclist(@Body Project project);

    @POST("/rest/api/reformApi/chooseItemlist")
    Observable<MatterIndex> postMatterIndex();

    @POST("/rest/api/reformApi/findFileByDoorId")
    Observable<HXT> postHXPic(@Query("doorId") String doorId);

    @POST("/rest/api/reformApi/chooseHousePiclist")
    Observable<SGT> postHXPiclist(@Query("projectId") String projectId);

    /**
     * With encoded = false Retrofit percent-encodes each value; a null value drops that parameter.
     */
    @POST("/rest/api/reformApi/chooseVerifylist")
    Observable<ZGR> postVerify(@Query(value = "id", encoded = false) String id, @Query(value = "type", encoded = false) String type, @Query(value = "projectId", encoded = false) String projectId, @Query(value = "userId", encoded = false) String userId);

    /**
     * Passing null for search leaves the parameter out, since Retrofit skips null query values.
     */
    @POST("/rest/api/reformApi/chooseAuditlist")
    Observable<SHCSR> postAuditor(@Query("projectId") String projectId, @Query("userId") String userId, @Query("search") String search);

    @POST("/rest/api/reformApi/chooseItemPiclist")
    Observable<SGT> postSGPiclist(@Query("projectId") String projectId);


    @Multipart
    @POST("/rest/file/upload?type=2")
    Observable<Pic> postUpload(@Part MultipartBody.Part file);

    @Multipart
    @POST("/rest/file/upload")
    Observable<Pic> postUploadPic(@Part MultipartBody.Part file);

    /**
     * The StringOnly result reaches doAfter whole, after BaseObserver's status and result checks.
     */
    @POST("/rest/api/reformApi/saveEngineerRectify")
    Observable<StringOnly> postSaveEngineerRectify(@Body DefectInsertQ defectInsertQ);

    /**
     * Sent as GET despite the post prefix.
     */
    @GET("/rest/api/reformApi/getUserCheckList")
    Observable<CheckItem> postUserCheckList(@Query("userId") String userId);

    @POST("/rest/api/reformApi/chooseSitePlanPiclist")
    Observable<SGT> postSitePlan(@Query("projectId") String projectId);

    @GET("/rest/api/dspUserApi/logout")
    Observable<Empty> getLoginOut();

    /**
     * The version query uses a fixed path segment and takes no arguments.
     */
    @GET("/rest/api/dspUserApi/findNewVersion/1")
    Observable<Update> checkVersion();

    /**
     * Takes a free-form JsonObject, so the caller decides which fields are sent.
     */
    @POST("/rest/api/reformApi/getRectifyOrg")
    Observable<ProjectItem> getRectifyOrg(@Body JsonObject json);

    @GET("/rest/api/myApi/myCount")
    Observable<MyCount> getMyCount(@Query("userId") String userId);

    @POST("/rest/api/reformApi/findBaseCheckAttrByCheckId")
    Observable<CheckItemDes> postCheckAttr(@Query("checkId") String checkId);

    /**
     * Both values go as query parameters on a body-less POST.
     */
    @POST("/rest/api/reformApi/findChildChecklist")
    Observable<CheckItem> postSubCheck(@Query("id") String id, @Query("checkName") String checkName);

    @POST("/rest/api/reformApi/getPointByPlanId")
    Observable<Point> postPoint(@Body PointQ pointQ);

    @POST("/rest/api/reformApi/getCheckList")
    Observable<CheckItem> postCheckList();


    //拉取无延时离线包数据
    @POST("/rest/api/rectifyManagerApi/getBaseData")
    Observable<OffLineBase> postBaseData(@Body OffLineQ offLineQ);
    //自动检测是否有数据更新
    @POST("/rest/api/rectifyManagerApi/getAutoSearch")
    Observable<OffLineProject> autoSearch(@Body List<AutoUpdateCache> list);
    //无延迟数据更新
    @POST("/rest/api/rectifyManagerApi/updateSettings")
    Observable<OffLineProject> updateSettings(@Body OffLineQ offLineQ);
    /**
     * Same path and body as updateSettings, but parsed into OffLineProjects; callers pick the
     * method by the response shape they expect.
     */
    @POST("/rest/api/rectifyManagerApi/updateSettings")
    Observable<OffLineProjects> updateSettingss(@Body OffLineQ offLineQ);

    //重新获取界面设置
    @POST("/rest/api/rectifyManagerApi/getUpdateSettings")
    Observable<OffLineSettingShow> getUpdateSettings(@Body UpdateQ updateQ);
    /**
     * Responds with Empty, so callers only learn success or failure.
     */
    @POST("/rest/api/rectifyManagerApi/updateBlindSpot")
    Observable<Empty> flagBlindSpot(@Body MDQ mdq);

    //待办任务
    @POST("/rest/api/rectifyManagerApi/getToDoCount")
    Observable<ToDoCount> postToDoCountZG(@Body FormQ formQ);
    //下载图片|本地没有
    @GET("/rest/api/dspUserApi/verify/img")
    Observable<ResponseBody> downloadPicFromNet();
    //获取动态图片验证码
    @GET("/rest/api/dspUserApi/getImgCode")
    Observable<StringOnly> getImgCode();

    //判断是否需要更新
    @GET("/rest/api/rectifyManagerApi/judgeIsUpdate")
    Observable<StringOnly> getJudgeIsUpdate();
    @POST("/rest/api/dspUserApi/changePwd")
    Observable<Empty> getModifyPwd(@Body ModifyPwdQ modifyPwdQ);

    /**
     * Variant of postAuditor on a different path with an extra type parameter.
     */
    @POST("/rest/api/reformApi/chooseFineAuditlist")
    Observable<SHCSR> postAuditorNew(@Query("type") String type, @Query("projectId") String projectId, @Query("userId") String userId, @Query("search") String search);
    //待办任务
    @POST("/rest/api/engineerFineApi/getToDoCount")
    Observable<ToDoCount> postToDoCount(@Body FormQ formQ);
    /**
     * GET whose only input is the type query value.
     */
    @GET("/rest/api/reformApi/getRemark")
    Observable<DesModel> getRemark(@Query("type") String type);


    /**
     * Sends StockQ and parses a StringModel.
     */
    @POST("/rest/api/supplierHomepage/getStockStepForApp")
    Observable<StringModel> getStockStep(@Body StockQ stockQ);

    /**
     * FormQ is shared with both to-do counts and postEngineerList.
     */
    @POST("/rest/api/rectifyManagerApi/getMyList")
    Observable<Form> postMyFormList(@Body FormQ formQ);
    //查验单位
    @POST("/rest/api/reformApi/chooseVerifyUnitlist")
    Observable<VerifyUnit> postVerifyUnit(@Body VerifyUnitQ verifyUnitQ);
    //查验单位
    @POST("/rest/api/reformApi/chooseFineVerifyUnitlist")
    Observable<VerifyUnit> postContract(@Body VerifyUnitQ verifyUnitQ);


    //批量删除整改单
    @POST("/rest/api/rectifyManagerApi/deleteBatchRectify")
    Observable<Empty> delZGD(@Body List<String> list);
    //批量上传整改单
    @POST("/rest/api/rectifyManagerApi/saveBatchRectify")
    Observable<Empty> uploadZGD(@Body List<String> list);

    /**
     * Sends AssignQ and returns Empty.
     */
    @POST("/rest/api/rectifyManagerApi/assignRectify")
    Observable<Empty> postAssignRectify(@Body AssignQ assignQ);
    /**
     * ZFQ is also the body for cancelFine.
     */
    @POST("/rest/api/rectifyManagerApi/cancelRectify")
    Observable<Empty> cancelRectify(@Body ZFQ zfq);

    //删除失效图片
    @POST("/rest/api/rectifyManagerApi/getDeleteMess")
    Observable<DelPicR> deleteUnablePic();



    /**
     * Returns StringOnly, which BaseObserver passes on whole after its checks.
     */
    @POST("/rest/api/noticeApi/getMyExecCount")
    Observable<StringOnly> getMyExecCount(@Body UserIDQ userIDQ);
    //查询整改单详情
    @POST("/rest/api/rectifyManagerApi/getRectifyDetail")
    Observable<DraftModel> getRectifyDetail(@Body RectifyQ rectifyQ);


    //提交整改单
    @POST("/rest/api/rectifyManagerApi/submitFinishRectify")
    Observable<Empty> postSubmitFinishRectify(@Body FeedBackQ feedBackQ);

    /**
     * Deletes one record by IDQ; the batch deletes take a List of ids instead.
     */
    @POST("/rest/api/rectifyManagerApi/deleteRectify")
    Observable<Empty> deleteRectify(@Body IDQ idq);

    /**
     * Same Project body as postRoomPiclist, parsed into CheckLevel.
     */
    @POST("/rest/api/rectifyManagerApi/tagCheckAll")
    Observable<CheckLevel> tagCheckAll(@Body Project project);

    //取消罚款
    @POST("/rest/api/engineerFineApi/cancelFine")
    Observable<Empty> cancelFine(@Body ZFQ zfq);

    //查询罚款单列表
    @POST("/rest/api/engineerFineApi/getEngineerList")
    Observable<Form> postEngineerList(@Body FormQ formQ);
    //创建罚款单
    @POST("/rest/api/engineerFineApi/generateEngineerFine")
    Observable<Empty> postEngineerFine(@Body TicketQ ticketQ);
    //罚款单详情
    @POST("/rest/api/engineerFineApi/getEngineerFineDetail")
    Observable<DraftModel> getEngineerFineDetail(@Body FineDetailQ fineDetailQ);
    //批量删除罚款单
    @POST("/rest/api/engineerFineApi/deleteBatchFine")
    Observable<Empty> delFKD(@Body List<String> list);
    //批量上传罚款单
    @POST("/rest/api/engineerFineApi/saveBatchFine")
    Observable<Empty> uploadFKD(@Body List<String> list);
    //罚款催办
    @POST("/rest/api/engineerFineApi/pressPay")
    Observable<Empty> postPressPay(@Body TicketQ ticketQ);
    //申诉罚款
    @POST("/rest/api/engineerFineApi/appealEngineerFine")
    Observable<Empty> appealEngineerFine(@Body TicketNew ticketNew);




    /**
     * 组
     *
     * @param project
     * @return
     */

    @POST("/rest/api/reformApi/getGroup")
    Observable<ZGGroup> getGroup(@Body Project project);


}
