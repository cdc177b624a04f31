/*
 * Declares an empty package-private class with no fields, methods or explicit constructors.
 */
package com.renvivel.perfectlib.ph.database.ymk.skincare;

class SkinCareMarkerB {}
