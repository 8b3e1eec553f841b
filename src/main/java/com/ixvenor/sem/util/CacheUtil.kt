/*
 * save stores an object under a tag via fastjson; parse reads the tag back as a FormQ, returning
 * null when the stored text is empty.
 */
package com.ixvenor.sem.util

import com.alibaba.fastjson.JSON
import com.ixvenor.sem.model.FormQ

fun save(tag:String,json:Any){
    BaseSpUtil.put(tag,JSON.toJSON(json))
}
fun parse(tag:String):FormQ?{
    val json = BaseSpUtil.getString(tag)
    if(json!!.isEmpty()){
        return null
    }
    return JSON.parseObject(json,FormQ::class.java)
}
