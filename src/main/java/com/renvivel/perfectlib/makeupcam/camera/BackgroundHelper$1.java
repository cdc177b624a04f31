/*
 * Declares an empty class with no fields or methods.
 */
package com.renvivel.perfectlib.makeupcam.camera;

class BackgroundHelper$1 {}
