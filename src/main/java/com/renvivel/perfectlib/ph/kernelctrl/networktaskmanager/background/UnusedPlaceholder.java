/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

class UnusedPlaceholder {
}
