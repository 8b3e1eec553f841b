/*
 * Declares three upload operations, each taking a list of ListBean rows to send.
 */
package com.ixvenor.sem;

import com.ixvenor.sem.model.ListBean;

import java.util.List;

public interface Process {
    void upload(List<ListBean> listBeans);
    void uploadNet(List<ListBean> listBeans);
    void uploadLocal(List<ListBean> listBeans);
}
