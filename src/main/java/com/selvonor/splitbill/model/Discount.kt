/*
 * Models a named discount with a price that can change.
 */
package com.selvonor.splitbill.model

/**
 * Equality and hashCode include price, so changing price changes both.
 */
data class Discount(val name: String, var price: Double)
