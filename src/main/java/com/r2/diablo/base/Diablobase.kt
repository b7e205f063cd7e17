/*
 * Empty singleton that the ktx files extend with entry-point properties and functions.
 */
package com.r2.diablo.base

object Diablobase
