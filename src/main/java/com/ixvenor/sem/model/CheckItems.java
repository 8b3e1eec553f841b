package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

/**
 * Paged check items; response type of the uncalled postCheckItem, no members read.
 */
public class CheckItems extends BaseModel<CheckItems> {
}
