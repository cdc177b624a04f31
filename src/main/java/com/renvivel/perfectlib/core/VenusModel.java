/*
 * Resolves makeup model files to absolute paths, either directly from a given directory or by
 * extracting an asset into the app's files directory. Files paths are only checked for existence.
 * Assets paths are extracted once, and later calls return the extracted copy without touching the
 * asset again. Before a first extraction, an asset with a prefix and postfix removes earlier
 * extracted versions that share them, and extraction retries on ZipException. The getPath variants
 * throw when the model is missing, while the getPathIfExist variants log and return null.
 */
package com.renvivel.perfectlib.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.common.android.Apk;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public final class VenusModel {
    public static final class Files {
        private final String fileName;

        public Files(String fileName) {
            this.fileName = fileName;
        }

        public static String getPath(String modelDirectory, Files model) {
            // The directory is joined by plain concatenation, so modelDirectory must already end
            // with a separator.
            String path = modelDirectory + model.fileName;
            File file = new File(path);

            if (!file.exists()) {
                throw new RuntimeException("Cannot find model. fileName=" + model.fileName);
            }

            return path;
        }

        public static String getPathIfExist(String modelDirectory, Files model) {
            String path = modelDirectory + model.fileName;
            File file = new File(path);
            if (!file.exists()) {
                Log.d("VenusModel", "Doesn't have model " + path);
                return null;
            }
            return path;
        }
    }

    public static final class Assets {
        /**
         * Empty when built with the one-argument constructor, which turns off old-version cleanup.
         */
        final String prefix;
        final String postfix;
        final String versionedName;

        public Assets(String versionedName) {
            Preconditions.checkArgument(!TextUtils.isEmpty(versionedName), "versionedName can't be null or empty");
            this.prefix = "";
            this.postfix = "";
            this.versionedName = versionedName;
        }

        public Assets(String prefix, String postfix, String versionedName) {
            Preconditions.checkArgument(!TextUtils.isEmpty(prefix), "prefix can't be null or empty");
            Preconditions.checkArgument(!TextUtils.isEmpty(postfix), "postfix can't be null or empty");
            Preconditions.checkArgument(!TextUtils.isEmpty(versionedName), "versionedName can't be null or empty");
            this.prefix = prefix;
            this.postfix = postfix;
            this.versionedName = versionedName;
        }

        public static String getPath(Context context, String modelDirectory, Assets model) {
            final Context app = context.getApplicationContext();
            final String assetPath = modelDirectory + model.versionedName;
            // The extracted copy lives under getExternalFolder and keeps the versioned name, so a
            // new versioned name means a new file.
            final String extPath = getExternalFolder(app) + model.versionedName;
            final File extFile = new File(extPath);
            // An existing file is returned as is, with no check that it matches the asset or is
            // complete.
            if (!extFile.exists()) {
                try {
                    deleteOldVersions(app, model);
                    extractWithRetry(app, assetPath, extFile);
                } catch (IOException e) {
                    throw new RuntimeException("Cannot copy model. fileName=" + model.versionedName, e);
                }
            }
            return extPath;
        }

        public static String getPathIfExist(Context context, String modelDirectory, Assets model) {
            final Context app = context.getApplicationContext();
            final String assetPath = modelDirectory + model.versionedName;
            final String extPath = getExternalFolder(app) + model.versionedName;
            final File extFile = new File(extPath);
            if (!extFile.exists()) {
                try {
                    deleteOldVersions(app, model);
                    try {
                        // Opening and closing the asset only probes that it exists, and any
                        // throwable counts as missing. Old versions have already been deleted at
                        // this point, even if null is then returned.
                        InputStream stream = Apk.openAsset(app, assetPath);
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Throwable e) {
                        Log.d("VenusModel", "Doesn't have model " + assetPath);
                        return null;
                    }
                    extractWithRetry(app, assetPath, extFile);
                } catch (IOException e) {
                    throw new RuntimeException("Cannot copy model. fileName=" + model.versionedName, e);
                }
            }
            return extPath;
        }

        private static void deleteOldVersions(Context app, final Assets model) throws IOException {
            // Cleanup needs both a prefix and a postfix; otherwise no file is deleted.
            if (TextUtils.isEmpty(model.prefix) || TextUtils.isEmpty(model.postfix)) {
                return;
            }
            final File extFolder = new File(getExternalFolder(app));
            // Deletes names that start with prefix and end with postfix, except the current one.
            // For example, with prefix m_, postfix .bin and versionedName m_2.bin, m_1.bin is
            // removed and m_2.bin is kept.
            deleteMatchingFiles(extFolder,
                    (dir, fileName) -> fileName.startsWith(model.prefix)
                            && fileName.endsWith(model.postfix)
                            && !fileName.equals(model.versionedName));
        }

        private static void deleteMatchingFiles(File baseDir, FilenameFilter filenameFilter) throws IOException {
            File[] filesToDelete = baseDir.listFiles(filenameFilter);
            // listFiles returns null when the folder is missing or cannot be listed, in which case
            // nothing is deleted.
            if (filesToDelete != null) {
                deleteFiles(filesToDelete);
            }
        }

        private static void deleteFiles(File... files) throws IOException {
            for (File file : files) {
                // A failed delete counts as an error only if the file still exists afterwards.
                if (!file.delete() && file.exists()) {
                    throw new IOException("Delete file failed. file=" + file.getAbsolutePath());
                }
            }
        }

        public static String getExternalFolder(Context app) {
            // Ends in a slash so callers can append a file name directly.
            return app.getFilesDir().getAbsolutePath() + "/mcsdk/makeup_model/";
        }

        private static void extractWithRetry(Context app, String assetPath, File extFile) throws IOException {
            final File parentFile = Objects.requireNonNull(extFile.getParentFile());
            // Creates the parent folder if it is missing, since extraction writes into it.
            if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                throw new IOException("Could not create directory at " + parentFile.getAbsolutePath());
            }
            final int maxRetries = 5;
            int retries = 0;
            // Up to five attempts swallow ZipException, while any other exception propagates at
            // once. After five zip failures, a sixth call runs outside the try, so its exception
            // reaches the caller.
            while (retries < maxRetries) {
                try {
                    Apk.extractAsset(app, assetPath, extFile);
                    return;
                } catch (ZipException e) {
                    retries++;
                }
            }
            Apk.extractAsset(app, assetPath, extFile);
        }
    }
}
