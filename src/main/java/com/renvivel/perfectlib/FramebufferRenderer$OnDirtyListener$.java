/*
 * Holds one static method that takes a renderer and does nothing.
 */
package com.renvivel.perfectlib;

public class FramebufferRenderer$OnDirtyListener$
{
  static void access$13100(FramebufferRenderer renderer)
  {
  }
}
