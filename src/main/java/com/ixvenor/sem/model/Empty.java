package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

/**
 * Response that carries only status, result and message. The server sends {} as value, which the
 * observer hands on as an Empty.
 */
public class Empty extends BaseModel<Empty> {
}
