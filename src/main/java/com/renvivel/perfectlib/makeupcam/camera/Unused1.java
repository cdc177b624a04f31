/*
 * Declares an empty package-private class with no members.
 */
package com.renvivel.perfectlib.makeupcam.camera;

class Unused1 {
}
