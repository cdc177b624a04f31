package com.renvivel.perfectlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.perfectlib.core.VenusModel.Assets;
import com.renvivel.perfectlib.core.VenusModel.Files;
import com.renvivel.perfectlib.jniproxy.CUIHandAR;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListeningExecutorService;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The hand engine of a {@link HandCam} or a {@link PhotoHandAr}: one {@link CUIHandAR}, used on
 * its own thread, which tracks the hand and places the 3D object of a ring or a wrist accessory.
 * Each apply or clear answers the picture it was done on: the photo, or null for the camera, which
 * shows the result itself.
 */
final class HandEngineCtrl {
    /**
     * Versions the engine names, in the order of its Set*InternalModelPaths arguments: nail (4),
     * ring (6), wrist (6; the first is a session name, not a file).
     */
    private static final int MODEL_COUNT = 16;

    private final CUIHandAR handAR;
    private final Bitmap photo;
    private final ListeningExecutorService engineExecutor =
            MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor(NamedThreadFactory.withName("HandEngineCtrl")));
    /**
     * The functionalities whose models are loaded; engine thread only.
     */
    private final Set<Functionality> enabledFunctionalities = EnumSet.noneOf(Functionality.class);

    /**
     * @param photo the photo the effects are tried on, or null for the camera.
     */
    HandEngineCtrl(Bitmap photo) {
        this.handAR = new CUIHandAR(Assets.getExternalFolder(PfCommons.getApplicationContext()));
        this.photo = photo;
    }

    /**
     * Loads the models of the functionality, once; fails when they can't be loaded.
     */
    void enable(Functionality functionality) {
        MoreFutures.getUninterruptibly(engineExecutor.submit(() -> {
            if (!enabledFunctionalities.contains(functionality)) {
                loadModels(functionality);
                enabledFunctionalities.add(functionality);
            }
            return null;
        }));
    }

    private void loadModels(Functionality functionality) {
        final String[] versions = new String[MODEL_COUNT];
        Preconditions.checkState(handAR.GetInternalModelVersion(versions));
        final boolean loaded;
        switch (functionality) {
            case NAIL:
                loaded = handAR.NailSetInternalModelPaths(path(versions[0]), path(versions[1]), path(versions[2]), path(versions[3]));
                break;
            case RING:
                loaded = handAR.RingSetInternalModelPaths(path(versions[4]), path(versions[5]), path(versions[6]), path(versions[7]),
                        path(versions[8]), path(versions[9]));
                break;
            case WATCH:
            case BRACELET:
                loaded = handAR.WristSetInternalModelPaths(versions[10], path(versions[11]), path(versions[12]), path(versions[13]),
                        path(versions[14]), path(versions[15]));
                break;
            default:
                throw new IllegalArgumentException("Not a hand functionality: " + functionality);
        }
        Preconditions.checkState(loaded, "No %s model(s) found.", functionality);
    }

    private static String path(String versionedName) {
        final Context context = PfCommons.getApplicationContext();
        final PerfectLib.ModelPath modelPath = PerfectLib.configuration.modelPath;
        return modelPath.isAssets ? Assets.getPathIfExist(context, modelPath.path, new Assets(versionedName)) : Files.getPathIfExist(modelPath.path, new Files(versionedName));
    }

    /**
     * Whether the engine finds a hand in the photo; false without a photo.
     */
    boolean findsHand() {
        return MoreFutures.getUninterruptibly(engineExecutor.submit(() -> photo != null
                && handAR.TrackHandYUV420Biplanar(CameraUtils.PictureTaken.getNV21(photo, false), photo.getWidth(), photo.getHeight(),
                false, photo.getWidth(), photo.getWidth(), false, null, false)));
    }

    /**
     * The 3D object whose .obb file is given: the folder it was downloaded to, which the engine
     * loads it from.
     */
    static String object3dFolder(String obbPath) {
        final File obbFile = new File(obbPath);
        Preconditions.checkState(obbFile.isFile(), "No 3D object at %s", obbPath);
        return obbFile.getParent();
    }

    /**
     * Places the ring by its distance ratios (the engine keeps its own for ratios it doesn't take).
     */
    ListenableFuture<Bitmap> applyRing(String object3dFolder, float objectDistanceRatioBack, float objectDistanceRatioPalm) {
        return engineExecutor.submit(() -> {
            load(object3dFolder);
            handAR.SetRingObjectDistanceRatio(objectDistanceRatioBack, objectDistanceRatioPalm);
            return picture();
        });
    }

    /**
     * Places the wrist accessory: a rigid one keeps its shape, a soft one follows the wrist.
     */
    ListenableFuture<Bitmap> applyWrist(String object3dFolder, float objectDistanceRatio, boolean rigidBody) {
        return engineExecutor.submit(() -> {
            load(object3dFolder);
            handAR.SetWristRatioAdjustable(!rigidBody);
            handAR.SetWristObjectDistanceRatiosByIndex(objectDistanceRatio, 0);
            return picture();
        });
    }

    private void load(String object3dFolder) {
        Preconditions.checkState(handAR.LoadObject3DModel(object3dFolder, null, false), "Can't load the 3D object in %s", object3dFolder);
    }

    ListenableFuture<Bitmap> clearAllEffects() {
        return engineExecutor.submit(this::picture);
    }

    private Bitmap picture() {
        return photo == null ? null : photo.copy(photo.getConfig(), false);
    }

    /**
     * Frees the engine after the work already queued.
     */
    void release() {
        engineExecutor.execute(handAR::delete);
        engineExecutor.shutdown();
    }
}
