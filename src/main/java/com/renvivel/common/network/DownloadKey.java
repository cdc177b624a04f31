package com.renvivel.common.network;

/**
 * Keys that name what a download is for.
 */
public final class DownloadKey {
    private DownloadKey() {
    }

    /**
     * For downloads that belong to nothing in particular.
     */
    public static final DownloadTask.Key NULL = new DownloadTask.Key() {
        @Override
        public String toString() {
            return "DownloadKey.NULL";
        }
    };

    /**
     * The download of one content item; keys of the same GUID are equal.
     */
    public static final class Guid implements DownloadTask.Key {
        private final String guid;

        private Guid(String guid) {
            this.guid = guid;
        }

        public static Guid make(String guid) {
            return new Guid(guid);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Guid && ((Guid) o).guid.equals(guid);
        }

        @Override
        public int hashCode() {
            return guid.hashCode();
        }

        @Override
        public String toString() {
            return "DownloadKey.Guid(" + guid + ")";
        }
    }
}
