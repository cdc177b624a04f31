/*
 * Reads assets straight from the app's APK files as zip archives, trying the base and split APKs
 * in turn and falling back to AssetManager when no archive holds the entry. getApkPaths orders the
 * search so archives that already yielded an asset are tried first. Each archive that succeeds is
 * recorded in the shared openedArchives queue. extractAsset writes the asset to a file, while
 * openAsset returns a stream over it.
 */
package com.renvivel.common.android;

import android.content.Context;

import com.renvivel.common.io.FileOutput;
import com.renvivel.common.io.IO;
import com.renvivel.common.zip.ZipEntryStream;
import com.renvivel.common.zip.ZipExtractor;
import com.renvivel.thirdparty.com.google.common.base.Predicates;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipFile;

/**
 * Apk utilities.
 */
public final class Apk {
    /**
     * Each archive is added once; two calls at the same moment may still add it twice, and
     * getApkPaths collapses such duplicates through ImmutableSet.
     */
    private static final Collection<String> openedArchives = new ConcurrentLinkedQueue<>();

    // Archives that already served an asset come first, then the remaining base and split APKs
    private static List<String> getApkPaths(final Context context) {
        // Snapshot, because other threads may add to the queue while the list is built.
        final ImmutableSet<String> filterSet = ImmutableSet.copyOf(openedArchives);
        final FluentIterable<String> basePaths = FluentIterable.of(context.getApplicationInfo().sourceDir);
        // Base and split paths already in the snapshot are dropped, so none repeats; e.g. opened
        // [split1] with base, split1, split2 gives [split1, base, split2]. splitSourceDirs is null
        // when the app has no splits.
        return FluentIterable.concat(filterSet, (context.getApplicationInfo().splitSourceDirs != null && context.getApplicationInfo().splitSourceDirs.length > 0
                ? basePaths.append(context.getApplicationInfo().splitSourceDirs)
                : basePaths).filter(Predicates.not(Predicates.in(filterSet)))).toList();
    }

    private static String assetPath(final String path) {
        // Inside the APK, assets sit under "assets/", while AssetManager takes the path without
        // that prefix.
        return "assets/" + path;
    }

    public static void extractAsset(final Context context, final String assetPath, final File outputFile) throws IOException {
        final List<String> allApks = getApkPaths(context);
        final String bundledAssetPath = assetPath(assetPath);
        int i = 0;
        for (; i < allApks.size(); ++i) {
            try {
                // Only a missing entry moves on to the next archive; any other IOException leaves
                // the method with no fallback.
                extractFromArchive(allApks.get(i), bundledAssetPath, outputFile);
                // Already closed.
                return;
            } catch (final ZipEntryStream.EntryMissingException e) {
                /* continue */
            }
        }
        InputStream in = null;
        FileOutput out = null;
        try {
            in = context.getApplicationContext().getAssets().open(assetPath);
            out = new FileOutput(outputFile);
            IO.copyStream(in, out, false);
            // Reached only after the whole stream is copied; if the copy throws, the output is
            // closed without this call.
            out.commit();
        } finally {
            IO.closeNoThrow(in);
            if (out != null) {
                out.close();
            }
        }
    }

    private static void extractFromArchive(final String apkPath, final String bundledAssetPath, final File outputFile) throws IOException {
        // The entry is extracted before the archive is recorded, so only archives that actually
        // held an asset move to the front of later searches.
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipExtractor.extract(zip, bundledAssetPath, outputFile);
            if (!openedArchives.contains(apkPath)) {
                openedArchives.add(apkPath);
            }
        }
    }

    public static InputStream openAsset(final Context context, final String assetPath) throws IOException {
        final List<String> allApks = getApkPaths(context);
        final String bundledAssetPath = assetPath(assetPath);
        int i = 0;
        for (; i < allApks.size(); ++i) {
            try {
                return openFromArchive(allApks.get(i), bundledAssetPath);
            } catch (final ZipEntryStream.EntryMissingException e) {
                /* continue */
            }
        }
        // Used when no APK archive holds the entry.
        return context.getApplicationContext().getAssets().open(assetPath);
    }

    private static InputStream openFromArchive(final String archivePath, final String bundledAssetPath) throws IOException {
        // Not closed on success, since the returned stream reads from this archive.
        final ZipFile file = new ZipFile(archivePath);
        try {
            final InputStream in = ZipEntryStream.open(file, bundledAssetPath, true);
            if (!openedArchives.contains(archivePath)) {
                openedArchives.add(archivePath);
            }
            return in;
        } catch (final Throwable t) {
            // Closes the archive on any failure, Errors included, and swallows close errors so the
            // first throwable is the one rethrown.
            try {
                file.close();
            } catch (final Throwable ignored) {
            }
            // The precise rethrow lets a caught Throwable pass under the IOException-only throws
            // clause.
            throw t;
        }
    }

    private Apk() {
    }
}
