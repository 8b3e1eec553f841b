/*
 * Event that carries one drawer's state as a type and a status code plus filter values. Each
 * constructor fills one group of fields (contract, plan, building location, organisation, project
 * lists) and leaves the rest at their defaults. The drawing fragments post it with type 0: status
 * 2 on each pick and status 3 from next().
 */
package com.ixvenor.sem.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺陷报告子选项卡，type在最前面
 */
public class DrawerEvent {
    public int type;
    public int status;
    /**
     * Constructors that take no item, such as the two-argument one, leave it at -1.
     */
    public int item = -1;
    /**
     * Starts as an empty list; only the seven-argument plan constructor replaces it, and it stores
     * the caller's list itself.
     */
    public List<String> ids = new ArrayList<>();
    public String buildingId, unitId, floorId, roomId, planType, planId;
    public String contrackId, name, orgId, projectId;

    /**
     * No constructor sets these fields, from here down to which, except orgIds, projectIds and
     * projectNames; the rest stay null or 0 unless assigned directly.
     */
    public List<String> indexs;
    public List<String> indexNames;
    public List<String> statux;
    public List<String> statuNames;
    /***
     * 接收的项目id
     */
    public List<String> projectIds;
    public List<String> projectNames;

    public List<String> matters;
    //事项名称
    public List<String> matterNames;

    public List<String> orgIds;

    //筛选条件
    //整改类型Id，名称
    public List<String> rectifyTypeIds;
    public List<String> rectifyTypeNames;
    /***
     * 开始结束时间
     */
    public String starTime, endTime;
    public int questionType;

    public int which;


    public DrawerEvent(int type, int status) {
        this.status = status;
        this.type = type;
    }

    public DrawerEvent(int type, int status, int item, String contrackId) {
        this.type = type;
        this.status = status;
        this.item = item;
        this.contrackId = contrackId;
    }


    public DrawerEvent(int type, int status, int item, String planType, String planId) {
        this.type = type;
        this.status = status;
        this.item = item;
        this.planType = planType;
        this.planId = planId;
    }


    public DrawerEvent(int type, int status, int item, String name, String orgId,
                       String projectId) {
        this.type = type;
        this.status = status;
        this.item = item;
        this.name = name;
        this.orgId = orgId;
        this.projectId = projectId;
    }

    public DrawerEvent(int type, int status, int item, String buildingId,
                       String unitId, String floorId, String roomId) {
        this.status = status;
        this.item = item;
        this.buildingId = buildingId;
        this.unitId = unitId;
        this.floorId = floorId;
        this.roomId = roomId;
        this.type = type;
    }

    /***
     * 带上级图纸id列表
     * @param placeholder 未使用
     */
    public DrawerEvent(int type, int status, int item, String planType,
                       String planId, List<String> ids, int placeholder) {
        // The trailing int keeps this signature apart from the six-argument String constructor, so
        // a call that passes null for the list still resolves to a single overload.
        this.type = type;
        this.status = status;
        this.item = item;
        this.planType = planType;
        this.planId = planId;
        this.ids = ids;
    }

    public DrawerEvent(int type, int status, int item, List<String> orgIds,
                       List<String> projectIds, List<String> projectNames) {
        this.type = type;
        this.status = status;
        this.item = item;
        this.orgIds = orgIds;
        this.projectIds = projectIds;
        this.projectNames = projectNames;
    }
}
