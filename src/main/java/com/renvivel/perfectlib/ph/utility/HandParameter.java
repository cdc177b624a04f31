/*
 * Carries the settings of one hand try-on effect as an immutable VtoSetting.Parameter. Callers
 * start from builder with the effect, product id and SKU guid, set the obb path and, if needed,
 * the distance ratios and the rigid-body flag, then call build. The constructor runs
 * Objects.requireNonNull on the effect, product id, SKU guid and obb path, so setObbPath must be
 * called before build.
 */
package com.renvivel.perfectlib.ph.utility;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.PerfectEffect;
import com.renvivel.perfectlib.VtoSetting;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

public final class HandParameter implements VtoSetting.Parameter {
    public final PerfectEffect perfectEffect;
    public final String productId;
    public final String skuGuid;
    public final String obbPath;
    public final float objectDistanceRatio;
    public final boolean rigidBody;
    public final float objectDistanceRatioBack;
    public final float objectDistanceRatioPalm;

    /**
     * Public, but it takes a builder. The required fields are checked here, so a builder whose obb
     * path was never set fails at this point rather than when it is created.
     */
    public HandParameter(HandParameterBuilder builder) {
        perfectEffect = Objects.requireNonNull(builder.perfectEffect, "perfectEffect can't be null");
        productId = Objects.requireNonNull(builder.productId, "productId can't be null");
        skuGuid = Objects.requireNonNull(builder.skuGuid, "skuGuid can't be null");
        obbPath = Objects.requireNonNull(builder.obbPath, "obbPath can't be null");
        // Ratios that were never set arrive as 0 and rigidBody as false, because the builder only
        // holds primitive defaults for them.
        objectDistanceRatio = builder.objectDistanceRatio;
        rigidBody = builder.rigidBody;
        objectDistanceRatioBack = builder.objectDistanceRatioBack;
        objectDistanceRatioPalm = builder.objectDistanceRatioPalm;
    }

    @Override
    public String toString() {
        // The effect is logged under the key "type" and rigidBody under "isRigidBody", so the log
        // keys differ from the field names.
        return MoreObjects.toStringHelper("HandParameter")
                .add("type", perfectEffect)
                .add("productId", productId)
                .add("skuGuid", skuGuid)
                .add("obbPath", obbPath)
                .add("objectDistanceRatio", objectDistanceRatio)
                .add("isRigidBody", rigidBody)
                .add("objectDistanceRatioBack", objectDistanceRatioBack)
                .add("objectDistanceRatioPalm", objectDistanceRatioPalm)
                .toString();
    }

    /**
     * The three identifiers are fixed when the builder is created and are not null-checked until
     * build.
     */
    public static HandParameterBuilder builder(PerfectEffect perfectEffect, String productId, String skuGuid) {
        return new HandParameterBuilder(perfectEffect, productId, skuGuid);
    }

    public static final class HandParameterBuilder {
        private final PerfectEffect perfectEffect;
        private final String productId;
        private final String skuGuid;
        private String obbPath;
        private float objectDistanceRatio;
        private boolean rigidBody;
        private float objectDistanceRatioBack;
        private float objectDistanceRatioPalm;

        /**
         * Package-private, so outside the package a builder can only come from
         * HandParameter.builder.
         */
        HandParameterBuilder(PerfectEffect perfectEffect, String productId, String skuGuid) {
            this.perfectEffect = perfectEffect;
            this.productId = productId;
            this.skuGuid = skuGuid;
        }

        public HandParameterBuilder setObbPath(String obbPath) {
            // A null obb path is rejected here straight away and would be rejected again in the
            // constructor.
            this.obbPath = Objects.requireNonNull(obbPath, "obbPath can't be null");
            return this;
        }

        public HandParameterBuilder setObjectDistanceRatio(float objectDistanceRatio) {
            this.objectDistanceRatio = objectDistanceRatio;
            return this;
        }

        public HandParameterBuilder setRigidBody(boolean rigidBody) {
            this.rigidBody = rigidBody;
            return this;
        }

        public HandParameterBuilder setObjectDistanceRatioBack(float objectDistanceRatioBack) {
            this.objectDistanceRatioBack = objectDistanceRatioBack;
            return this;
        }

        public HandParameterBuilder setObjectDistanceRatioPalm(float objectDistanceRatioPalm) {
            this.objectDistanceRatioPalm = objectDistanceRatioPalm;
            return this;
        }

        /**
         * Each call makes a new HandParameter from the builder's current values, so one builder
         * can produce several parameters whose settings differ.
         */
        public HandParameter build() {
            return new HandParameter(this);
        }
    }
}
