package com.renvivel.perfectlib;

import com.renvivel.common.utility.EventPublisher;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposables;

import java.util.List;

/**
 * Recommendations: syncs their content from the server, gives the survey form and the recommended
 * products. A type is served by its own handler: SKIN_CARE by SkinCare3RecommendationHandler.
 * Callbacks run on the main thread.
 */
public final class RecommendationHandler {
    private static volatile RecommendationHandler instance;

    private RecommendationHandler() {
    }

    /**
     * @return null until PerfectLib.init has been granted
     */
    public static RecommendationHandler getInstance() {
        return instance;
    }

    static void init() {
        if (instance == null) {
            instance = new RecommendationHandler();
        }
    }

    private static SkinCare3RecommendationHandler handlerOf(RecommendationType type) {
        if (type == RecommendationType.SKIN_CARE && SkinCare3RecommendationHandler.isSupported()) {
            return SkinCare3RecommendationHandler.getInstance();
        }
        throw new UnsupportedOperationException("Recommendation type " + type + " isn't supported.");
    }

    /**
     * Downloads the survey, the setting, its script and its products unless they are up to date.
     */
    public Cancelable syncServer(RecommendationType type, SyncServerCallback callback) {
        return handlerOf(type).syncServer(callback);
    }

    /**
     * The synced survey, in the language of the locale set.
     */
    public void getSurveyForm(RecommendationType type, GetSurveyFormCallback callback) {
        handlerOf(type).getSurveyForm(callback);
    }

    /**
     * Runs the synced recommendation script on the data through the executor and answers the
     * products it names, best first.
     */
    public <T> void getRecommendedProducts(RecommendationType type, RecommendationData data, JsExecutor executor,
                                           GetRecommendedProductsCallback<T> callback) {
        handlerOf(type).getRecommendedProducts(data, executor, callback);
    }

    public interface SyncServerCallback {
        /**
         * From 0 to 1, several times before onSuccess.
         */
        void progress(double progress);

        void onSuccess();

        void onFailure(Throwable throwable);
    }

    public interface GetSurveyFormCallback {
        void onSuccess(SurveyForm surveyForm);

        void onFailure(Throwable throwable);
    }

    public interface GetRecommendedProductsCallback<T> {
        void onSuccess(List<T> products);

        void onFailure(Throwable throwable);
    }

    /**
     * One sync that every caller in the meantime shares: the callers subscribe to its publisher
     * and to its completable; disposing it cancels the sync.
     */
    static final class SyncingTask {
        final DownloadTaskCancelable cancelable;
        final EventPublisher publisher;
        final Completable completable;
        final Disposable disposable;

        SyncingTask(DownloadTaskCancelable cancelable, EventPublisher publisher, Completable completable) {
            this.cancelable = cancelable;
            this.publisher = publisher;
            this.completable = completable;
            this.disposable = Disposables.fromAction(cancelable::cancel);
        }
    }
}
