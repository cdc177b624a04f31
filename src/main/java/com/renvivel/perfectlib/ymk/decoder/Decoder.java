/*
 * Defines a frame-decoding interface keyed by an int decodType, and supplies an APNG
 * implementation built on a BaseVenus instance. Callers obtain a Decoder from VenusDecoder.create,
 * start decoding with asyncDecode, then pull frames with getNextImage, and use resetDecoder and
 * stopDecode to reset or stop.
 */
package com.renvivel.perfectlib.ymk.decoder;

import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;

import java.nio.ByteBuffer;

public interface Decoder {

  boolean asyncDecode(int decodType, String command, boolean useAsyncMode, MutableInteger outWidth, MutableInteger outHeight);

  boolean getNextImage(int decodType, ByteBuffer byteBuffer, int w, int h, MutableInteger outDuration, MutableInteger outLoopCount, MutableInteger state);

  boolean resetDecoder(int decodType);

  boolean stopDecode(int decodType);

  abstract class VenusDecoder implements Decoder {

    final BaseVenus venus;

    VenusDecoder(BaseVenus venus) {
      this.venus = venus;
    }

    /**
     * Always returns an ApngDecoder, the only concrete implementation in this interface.
     */
    public static Decoder create(BaseVenus venus) {
      return new ApngDecoder(venus);
    }
  }

  final class ApngDecoder extends VenusDecoder {

    ApngDecoder(BaseVenus venus) {
      super(venus);
    }

    @Override
    public boolean asyncDecode(int decodType, String command, boolean useAsyncMode, MutableInteger outWidth, MutableInteger outHeight) {
      return venus.AsyncDecodeApng(decodType, command, useAsyncMode, outWidth, outHeight);
    }

    @Override
    public boolean getNextImage(int decodType, ByteBuffer byteBuffer, int w, int h, MutableInteger outDuration,
                                MutableInteger outLoopCount, MutableInteger state) {
      return venus.GetNextApngImage(decodType, byteBuffer, w, h, outDuration, outLoopCount, state);
    }

    @Override
    public boolean resetDecoder(int decodType) {
      return venus.ResetApngDecoder(decodType);
    }

    @Override
    public boolean stopDecode(int decodType) {
      return venus.StopDecodeApng(decodType);
    }
  }
}
