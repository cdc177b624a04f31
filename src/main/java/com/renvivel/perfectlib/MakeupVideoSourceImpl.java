/*
 * Adapts a VtoApplier to the video consult SDK's MakeupVideoSource interface: applying a SKU or a
 * look, listing the products currently applied, clearing effects, mapping a SKU guid to its
 * feature type and subtype, and working out which features a peer can render. Most operations
 * switch to the main or UI thread before calling the applier, then forward the applier's success
 * or failure to a ProgressResultCallback. Input and state checks report errors through
 * PfCommons.post instead of throwing. Feature negotiation reads two fixed maps in ConstantHolder.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.common.PfCommons;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.exceptions.SkuNotFoundException;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;
import com.renvivel.videoconsultsdk.api.Makeup;
import com.renvivel.videoconsultsdk.api.MakeupVideoSource;
import com.renvivel.videoconsultsdk.api.ProgressResultCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class MakeupVideoSourceImpl implements MakeupVideoSource {
  /**
   * Every operation delegates to this applier. clearAllEffectsWithoutSkinSmooth also casts it to
   * VtoApplier.MakeupCamApplier, so that method needs that subtype.
   */
  final VtoApplier applier;

  MakeupVideoSourceImpl(@NonNull VtoApplier applier) {
    this.applier = applier;
  }


  @Override
  public void downloadAndApplySkuGuid(
      @NonNull final String productGuid,
      @Nullable final String skuGuid,
      @NonNull final String paletteGuid,
      @NonNull final String patternGuid,
      @NonNull final ProgressResultCallback<Void, Throwable> callback) {

    // If the palette guid belongs to this SKU and the pattern exists, the palette guid becomes "{skuGuid}_-1".
    Single.fromCallable(() -> resolveSkuGuid(skuGuid, paletteGuid, patternGuid))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            resolvedPaletteGuid -> applySkuSetting(productGuid, skuGuid, resolvedPaletteGuid, patternGuid, callback),
            callback::error);
  }

  static String resolveSkuGuid(@Nullable String skuGuid, @NonNull String paletteGuid, @NonNull String patternGuid) {
    // The prefix test uses string concatenation, so a null skuGuid becomes the prefix "null_".
    // Example: skuGuid "abc", palette "abc_3" and a pattern found by ContentVersion.getPattern
    // give "abc_-1". Palette "xyz_3", or an unknown pattern, returns the palette unchanged.
    if (paletteGuid.startsWith(skuGuid + '_') &&
        null != ContentVersion.getPattern(patternGuid)) {
      return skuGuid + '_' + "-1";
    } else {
      return paletteGuid;
    }
  }

  /**
   * Wraps the single SKU in a one-element settings list. Null sku and palette guids are replaced
   * via Nulls.toEmpty, while the pattern guid is passed as is. The apply uses EffectConfig.DEFAULT
   * and reports no progress, only completion or error.
   */
  void applySkuSetting(@NonNull String productGuid, @Nullable String skuGuid, @NonNull String paletteGuid, @NonNull String patternGuid, @NonNull ProgressResultCallback<Void, Throwable> callback) {
    List<VtoSetting> vtoSettings = Collections.singletonList(
        VtoSetting.builder()
            .setProductGuid(productGuid)
            .setSkuGuid(Nulls.toEmpty(skuGuid))
            .setPaletteGuid(Nulls.toEmpty(paletteGuid))
            .setPatternGuid(patternGuid)
            .build());

    applier.apply(vtoSettings, EffectConfig.DEFAULT, new VtoApplier.ApplyCallback() {
      @Override
      public void onSuccess(@SuppressWarnings("unused") @Nullable Bitmap bitmap) {
        // The rendered bitmap is ignored; the caller learns only that the apply finished.
        callback.complete();
      }

      @Override
      public void onFailure(@NonNull Throwable throwable) {
        callback.error(throwable);
      }
    });
  }

  @Override
  public void downloadAndApplyLookGuid(@NonNull final String lookGuid, @NonNull final ProgressResultCallback<Void, Throwable> callback) {
    // The whole look apply, including its download, is started from the UI thread.
    PfCommons.runOnUiThread(() -> applyLookGuid(lookGuid, callback));
  }

  private void applyLookGuid(@NonNull String lookGuid, @NonNull ProgressResultCallback<Void, Throwable> callback) {
    applier.apply(LookSetting.create(lookGuid), new VtoApplier.DownloadAndApplyCallback() {
      @Override
      public void downloadProgress(double v) {
        // Download progress is narrowed from double to float and otherwise passed on unchanged.
        callback.updateProgress((float) v);
      }

      @Override
      public void onSuccess(Bitmap bitmap) {
        callback.complete();
      }

      @Override
      public void onFailure(@NonNull Throwable throwable) {
        callback.error(throwable);
      }
    });
  }

  @Override
  public void getCurrentMakeups(@NonNull final ProgressResultCallback<List<Makeup>, Throwable> callback) {
    // The applier supplies the ids of the products currently applied, and each id becomes one
    // Makeup in the same order. An empty id list completes with an empty list.
    applier.getProductIds(new VtoApplier.ProductIdCallback() {
      @Override
      public void onSuccess(List<ProductId> ids) {
        // blockingGet makes the mapping synchronous, so complete is called on the same thread that
        // delivered the ids.
        List<Makeup> makeups =
            Observable.fromIterable(ids)
                .map(makeupCam -> {
                  PerfectEffect effect = makeupCam.effectId.getType();
                  String type = effect.beautyMode.getFeatureType().toString();
                  String subType = effect.itemSubType.getKey();
                  return new Makeup(type, makeupCam.effectId.getProductGuid(), makeupCam.effectId.skuGuid, makeupCam.effectId.getPaletteGuid(), makeupCam.effectId.getPatternGuid(), subType);
                })
                .toList()
                .blockingGet();
        callback.complete(makeups);
      }

      @Override
      public void onFailure(@NonNull final Throwable throwable) {
        callback.error(throwable);
      }
    });
  }

  @Override
  public void clearAllEffectsWithoutSkinSmooth(@NonNull ProgressResultCallback<Void, Throwable> callback) {
    // Builds the list of every PerfectEffect except SKIN_SMOOTH on the calling thread, so the
    // clear leaves skin smoothing in place.
    List<PerfectEffect> effects = Observable.fromArray(PerfectEffect.values())
        .filter(effect -> effect != PerfectEffect.SKIN_SMOOTH)
        .toList()
        .blockingGet();
    PfCommons.runOnUiThread(() -> {
      VtoApplier.MakeupCamApplier ma = (VtoApplier.MakeupCamApplier) this.applier;
      // The clear goes straight to the MakeupCamApplier's effect applier. The fun-sticker hint
      // callback is the NOP instance, so any hints are discarded.
      ma.effectApplier.clearEffects(effects, new VtoApplier.ApplyCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
          callback.complete();
        }

        @Override
        public void onFailure(@NonNull Throwable throwable) {
          callback.error(throwable);
        }
      }, VtoApplier.FunStickerActionHintCallback.NOP);
    });
  }

  @Override
  public void clearEffect(@NonNull String type, @NonNull String subType, @NonNull ProgressResultCallback<Void, Throwable> callback) {
    BeautyMode beautyMode = null;
    // Matches the type against each BeautyMode's feature type string, ignoring case. The first
    // match in enum order wins.
    for (BeautyMode bm : BeautyMode.values()) {
      if (bm.getFeatureType().toString().equalsIgnoreCase(type)) {
        beautyMode = bm;
        break;
      }
    }

    // An unknown type fails through a posted IllegalArgumentException and never reaches the
    // applier.
    if (beautyMode == null) {
      PfCommons.post(() -> callback.error(new IllegalArgumentException("Unknown type=" + type)));
      return;
    }

    final PerfectEffect effect;
    // Any exception from resolving the subtype or building the effect is posted to the callback as
    // is.
    try {
      effect = PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, subType));
    } catch (Exception e) {
      PfCommons.post(() -> callback.error(e));
      return;
    }
    PfCommons.runOnUiThread(() -> applier.clearEffect(effect, new VtoApplier.ApplyCallback() {
      @Override
      public void onSuccess(@SuppressWarnings("unused") @Nullable Bitmap bitmap) {
        callback.complete();
      }

      @Override
      public void onFailure(@NonNull Throwable throwable) {
        callback.error(throwable);
      }
    }));
  }

  @Override
  public void getEffectNameWithSkuGuid(@Nullable String guid, @NonNull ProgressResultCallback<List<String>, Throwable> callback) {
    // Null and empty guids are both rejected.
    if (TextUtils.isEmpty(guid)) {
      PfCommons.post(() -> callback.error(new IllegalArgumentException("Empty guid.")));
      return;
    }

    final SkuHandler skuHandler = SkuHandler.getInstance();
    // A null SkuHandler instance is reported as an IllegalStateException instead of querying.
    if (null == skuHandler) {
      PfCommons.post(() -> callback.error(new IllegalStateException("SDK released.")));
      return;
    }

    // Queries with a single guid and completes with the first result whose guid matches, ignoring
    // case, as [featureType, subTypeKey]. An empty result or no match ends in
    // SkuNotFoundException.
    skuHandler.getProductInfosWithGuids(Collections.singletonList(guid), productInfos -> {
      if (!MoreCollections.isEmpty(productInfos)) {
        for (ProductInfo productInfo : productInfos) {
          if (guid.equalsIgnoreCase(productInfo.getGuid())) {
            PerfectEffect perfectEffect = productInfo.getPerfectEffect();
            List<String> ret = Arrays.asList(
                perfectEffect.beautyMode.getFeatureType().toString(),
                perfectEffect.itemSubType.getKey());
            callback.complete(ret);
            return;
          }
        }
      }
      callback.error(new SkuNotFoundException("Can't find SKU=" + guid));
    });
  }

  @NonNull
  @Override
  public Map<String, Integer> getSupportedFeaturesWithProtocolVer() {
    // Returns the shared ImmutableMap itself; callers cannot modify it.
    return ConstantHolder.featureProtocolVersions;
  }

  @Override
  public List<String> getPeerSupportedFeatures(List<String> availableFeatures, String peerVMVer) {
    return filterPeerSupportedFeatures(availableFeatures, peerVMVer);
  }

  /**
   * Keeps a feature only if featureMaxValues has it and its threshold is at or below the peer
   * version. Example: peer "36.5" keeps EYE_BROW (36.0) but drops EYE_SHADOW (37.0) and any
   * unlisted feature. Each kept feature is then expanded into PerfectEffect names, not feature
   * type strings. A peer version that is not a number makes Float.parseFloat throw.
   */
  static List<String> filterPeerSupportedFeatures(@NonNull Iterable<String> availableFeatures, String peerVMVer) {
    float peerVmVer = Float.parseFloat(peerVMVer);
    return Observable.fromIterable(availableFeatures)
        .filter(type -> {
          Float maxVmVer = ConstantHolder.featureMaxValues.get(type);
          return maxVmVer != null && Float.compare(maxVmVer, peerVmVer) <= 0;
        }).flatMap(type -> {
          BeautyMode beautyMode = BeautyMode.valueOfSkuFeatureType(type);
          // A feature type with no BeautyMode contributes no names.
          if (beautyMode == BeautyMode.UNDEFINED) {
            return Observable.empty();
          }

          return Observable.fromArray(ItemSubType.values())
              .filter(subType -> subType.primaryType == beautyMode)
              .toList()
              .flattenAsObservable((Function<List<ItemSubType>, Iterable<ItemSubType>>) subTypes -> {
                // A mode with no subtypes is still offered once, paired with ItemSubType.NONE.
                if (subTypes.isEmpty()) {
                  return Collections.singletonList(ItemSubType.NONE);
                } else {
                  return subTypes;
                }
              })
              .flatMap(
                  (Function<ItemSubType, Observable<String>>) subType ->
                      Observable
                          .fromCallable(() -> PerfectEffect.of(BeautyMode.valueOfSkuFeatureType(type), subType).name())
                          .onErrorResumeNext(ex -> {
                            // A failed conversion is logged and dropped, so one bad mode/subtype
                            // pair does not fail the whole list.
                            Log.e(MakeupVideoSourceImpl.class.getSimpleName(), "Can't convert to PerfectEffect.", ex);
                            return Observable.empty();
                          })
              );
        }).toList().blockingGet();
  }

  public String getMakeupVer() {
    // Parses as 63.0, which is at or above every threshold in featureMaxValues (the highest is
    // 40.0). A peer reporting this version therefore passes the filter for every listed feature.
    return "63.0";
  }

  /**
   * Both maps are built when this nested class is first used. Both have the same 13 feature type
   * keys, so a feature added to one should be added to the other, or filterPeerSupportedFeatures
   * drops it. The second map holds the lowest peer version for each feature.
   */
  private static final class ConstantHolder {
    /**
     * Keys are feature type strings, and values are the protocol versions handed to callers of
     * getSupportedFeaturesWithProtocolVer: EYE_CONTACT is 10, every other feature is 1. A
     * duplicate key would make the builder throw during class initialisation.
     */
    static final Map<String, Integer> featureProtocolVersions =
        ImmutableMap.<String, Integer>builder()
            .put(SkuBeautyMode.FeatureType.EYE_SHADOW.toString(), 1)
            .put(SkuBeautyMode.FeatureType.EYE_CONTACT.toString(), 10)
            .put(SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN.toString(), 1)
            .put(SkuBeautyMode.FeatureType.BLUSH.toString(), 1)
            .put(SkuBeautyMode.FeatureType.EYE_BROW.toString(), 1)
            .put(SkuBeautyMode.FeatureType.EYE_LASH.toString(), 1)
            .put(SkuBeautyMode.FeatureType.EYE_LINE.toString(), 1)
            .put(SkuBeautyMode.FeatureType.EYE_WEAR.toString(), 1)
            .put(SkuBeautyMode.FeatureType.HAIR_BAND.toString(), 1)
            .put(SkuBeautyMode.FeatureType.HAIR_DYE.toString(), 1)
            .put(SkuBeautyMode.FeatureType.LIP_LINER.toString(), 1)
            .put(SkuBeautyMode.FeatureType.LIPSTICK.toString(), 1)
            .put(SkuBeautyMode.FeatureType.SKIN_TONE.toString(), 1)
            .build();

    // Lowest peer makeup version that supports each feature.
    static final Map<String, Float> featureMaxValues =
        ImmutableMap.<String, Float>builder()
            .put(SkuBeautyMode.FeatureType.EYE_SHADOW.toString(), 37.0f)
            .put(SkuBeautyMode.FeatureType.EYE_CONTACT.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN.toString(), 36.0f)
            .put(SkuBeautyMode.FeatureType.BLUSH.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.EYE_BROW.toString(), 36.0f)
            .put(SkuBeautyMode.FeatureType.EYE_LASH.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.EYE_LINE.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.EYE_WEAR.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.HAIR_BAND.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.HAIR_DYE.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.LIP_LINER.toString(), 40.0f)
            .put(SkuBeautyMode.FeatureType.LIPSTICK.toString(), 1.0f)
            .put(SkuBeautyMode.FeatureType.SKIN_TONE.toString(), 1.0f)
            .build();
  }
}
