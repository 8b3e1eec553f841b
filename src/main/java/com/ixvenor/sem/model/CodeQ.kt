/*
 * Holds a login number and phone, plus an identify code that only the three-argument constructor
 * sets; every field stays mutable.
 */
package com.ixvenor.sem.model

class CodeQ(loginNum:String?,phone:String?){
    var loginNum:String? = null
    var phone:String? = null
    var identifyCode:String? = null

    init {
        this.loginNum = loginNum
        this.phone = phone
    }

    constructor(loginNum:String?,phone:String?,identifyCode:String?):this(loginNum,phone){
        this.identifyCode = identifyCode
    }

}
