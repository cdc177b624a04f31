package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;

/**
 * What PerfectLib.init is given: where the models and images come from and the modes the SDK
 * runs in. Built once with {@link #builder()}; the fields never change afterwards.
 */
public final class Configuration {

    /**
     * Where catalogue images come from: FILE downloads them and hands out local paths, URL hands
     * out the server's URLs.
     */
    public enum ImageSource {
        FILE,
        URL
    }

    public enum FunStickerQuality {
        SD,
        HD
    }

    public final PerfectLib.ModelPath modelPath;
    public final ImageSource imageSource;
    public final boolean isPreviewMode;
    public final boolean isMappingMode;
    public final boolean isDeveloperMode;
    public final boolean isAdvancedFaceTrackingMode;
    public final String userId;
    /**
     * "" when no survey is used; the recommendation sync compares it with equals.
     */
    public final String skinCareSurveyId;
    public final String skinCareSettingId;

    private Configuration(Builder builder) {
        modelPath = builder.modelPath;
        imageSource = builder.imageSource;
        isPreviewMode = builder.isPreviewMode;
        isMappingMode = builder.isMappingMode;
        isDeveloperMode = builder.isDeveloperMode;
        isAdvancedFaceTrackingMode = builder.isAdvancedFaceTrackingMode;
        userId = builder.userId;
        skinCareSurveyId = builder.skinCareSurveyId;
        skinCareSettingId = builder.skinCareSettingId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private PerfectLib.ModelPath modelPath;
        private ImageSource imageSource = ImageSource.FILE;
        private boolean isPreviewMode;
        private boolean isMappingMode;
        private boolean isDeveloperMode;
        private boolean isAdvancedFaceTrackingMode;
        private String userId = "";
        private String skinCareSurveyId = "";
        private String skinCareSettingId = "";

        private Builder() {
        }

        public Builder setModelPath(PerfectLib.ModelPath modelPath) {
            this.modelPath = Objects.requireNonNull(modelPath, "modelPath can't be null");
            return this;
        }

        public Builder setImageSource(ImageSource imageSource) {
            this.imageSource = Objects.requireNonNull(imageSource, "imageSource can't be null");
            return this;
        }

        /**
         * Preview mode reads the testbed content domain instead of the production one.
         */
        public Builder setPreviewMode(boolean previewMode) {
            isPreviewMode = previewMode;
            return this;
        }

        /**
         * Mapping mode translates the app's product and SKU ids to the SDK's GUIDs.
         */
        public Builder setMappingMode(boolean mappingMode) {
            isMappingMode = mappingMode;
            return this;
        }

        /**
         * Developer mode marks the SDK's output images with a watermark.
         */
        public Builder setDeveloperMode(boolean developerMode) {
            isDeveloperMode = developerMode;
            return this;
        }

        public Builder setAdvancedFaceTrackingMode(boolean advancedFaceTrackingMode) {
            isAdvancedFaceTrackingMode = advancedFaceTrackingMode;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = Objects.requireNonNull(userId, "userId can't be null");
            return this;
        }

        public Builder setSkinCareRecommendationId(String surveyId, String settingId) {
            skinCareSurveyId = Objects.requireNonNull(surveyId, "surveyId can't be null");
            skinCareSettingId = Objects.requireNonNull(settingId, "settingId can't be null");
            return this;
        }

        public Configuration build() {
            Objects.requireNonNull(modelPath, "modelPath must be set");
            return new Configuration(this);
        }
    }
}
