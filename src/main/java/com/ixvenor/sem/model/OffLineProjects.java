package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * Offline data of several projects at once (updateSettings with type "5"): an envelope whose
 * value is the list of OffLineProject.
 */
public class OffLineProjects extends BaseModelList<OffLineProject> {
}
