package com.ixvenor.sem.model;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Offline data of one project (updateSettings): construction drawings, floor plans with their
 * door links, the room tree, and contracts with their people and default fine reviewer. The
 * response is an envelope whose value is again an OffLineProject. save() stores every row in its
 * own table, replacing a stored row with the same keys, then this object.
 */
public class OffLineProject extends LitePalSupport {

    private OffLineProject value;
    private String proId;
    private String buildingId;
    // Roots of the drawing tree, each with its subtree
    private List<SGT> buildPic;
    private List<HXT> housePic;
    private List<DoorPlan> doorPlan;
    // Roots of the room tree, each with its subtree
    private List<RoomItem> houseInfo;
    private List<ZGDW> contract;
    private List<ZGR> contractPerson;
    private List<DFDSHR> dfdshr;

    public OffLineProject getValue() {
        return value;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public List<SGT> getBuildPic() {
        return buildPic;
    }

    public List<HXT> getHousePic() {
        return housePic;
    }

    public List<DoorPlan> getDoorPlan() {
        return doorPlan;
    }

    /**
     * Drawing and room roots get this project's proId (when set) and first = "true".
     */
    @Override
    public boolean save() {
        boolean ok = true;
        if (buildPic != null) {
            for (SGT s : buildPic) {
                if (proId != null) {
                    s.setProId(proId);
                }
                s.setFirst("true");
                ok &= put(s, "cid = ? and proId = ?", s.getId(), s.getProId());
            }
        }
        if (houseInfo != null) {
            for (RoomItem r : houseInfo) {
                if (proId != null) {
                    r.setProId(proId);
                }
                r.setFirst("true");
                ok &= put(r, "cid = ? and proId = ?", r.getId(), r.getProId());
            }
        }
        if (housePic != null) {
            for (HXT h : housePic) {
                ok &= put(h, "planId = ?", h.getPlanId());
            }
        }
        if (doorPlan != null) {
            for (DoorPlan d : doorPlan) {
                ok &= put(d, "doorId = ? and planId = ?", d.getDoorId(), d.getPlanId());
            }
        }
        if (contract != null) {
            for (ZGDW c : contract) {
                ok &= put(c, "fid = ? and projectId = ?", c.getFid(), c.getProjectId());
            }
        }
        if (contractPerson != null) {
            for (ZGR p : contractPerson) {
                ok &= put(p, "cid = ? and contractId = ? and projectId = ?",
                        p.getId(), p.getContractId(), p.getProjectId());
            }
        }
        if (dfdshr != null) {
            for (DFDSHR d : dfdshr) {
                ok &= put(d, "manageId = ? and projectId = ?", d.getManageId(), d.getProjectId());
            }
        }
        return super.save() && ok;
    }

    /**
     * Updates the stored rows matching where, or inserts row. A null key becomes "null", which
     * matches no stored NULL.
     */
    private static boolean put(LitePalSupport row, String where, String... keys) {
        String[] conditions = new String[keys.length + 1];
        conditions[0] = where;
        for (int i = 0; i < keys.length; i++) {
            conditions[i + 1] = String.valueOf(keys[i]);
        }
        return row.saveOrUpdate(conditions);
    }
}
