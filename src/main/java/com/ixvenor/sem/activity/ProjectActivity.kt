/*
 * Shows a screen built from activity_project with a title bar labelled 选择项目; it loads no data and
 * wires no events.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R

class ProjectActivity : BaseActivity() {

    override fun initLayout() {
        setContentView(R.layout.activity_project)
    }

    override fun initView() {

        initTitleBar("选择项目")
    }

    override fun initData() {

    }

    override fun initEvent() {
    }
}
