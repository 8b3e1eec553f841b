/*
 * Holds two mutable process-wide integers, starting at -1 and 1.
 */
package com.ixvenor.sem.cache

object Cache{
     var ZG1_FK2_NB3 = -1
     var HOME1_WAIT3 = 1
}
