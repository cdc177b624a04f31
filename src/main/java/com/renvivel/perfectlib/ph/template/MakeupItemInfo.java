package com.renvivel.perfectlib.ph.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A downloaded makeup item (a look, or an element a look refers to) and the looks that use it.
 */
public final class MakeupItemInfo {

    private final String guid;
    private final List<String> lookGuids;

    /**
     * An element used by one look.
     */
    public MakeupItemInfo(final String guid, final String lookGuid) {
        this(guid, Collections.singletonList(lookGuid));
    }

    public MakeupItemInfo(final String guid, final List<String> lookGuids) {
        this.guid = guid;
        this.lookGuids = Collections.unmodifiableList(new ArrayList<>(lookGuids));
    }

    public String getGuid() {
        return guid;
    }

    public List<String> getLookGuids() {
        return lookGuids;
    }
}
