/*
 * Carries a user id, optional search text, and page number and size.
 */
package com.ixvenor.sem.model

data class UpdateQ (val userId:String?,val search:String?,val pageNum:Int,val pageSize:Int)
