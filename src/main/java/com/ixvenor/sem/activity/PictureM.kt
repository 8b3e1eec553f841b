/*
 * Data holder that pairs a picture source of any type with a flag and a path.
 */
package com.ixvenor.sem.activity

data class PictureM(val url :Any,var flag :Boolean,var path:String)
