/*
 * Models a purchased item with an id, a name and a price.
 */
package com.selvonor.splitbill.model

/**
 * All three fields are mutable and count toward equality and hashCode.
 */
data class Purchase(var id: Int, var name:String, var price: Double)
