/*
 * Declares a type with no fields or methods.
 */
package com.android.senba.model;

public class SenbaChangeClothesModel {

}
