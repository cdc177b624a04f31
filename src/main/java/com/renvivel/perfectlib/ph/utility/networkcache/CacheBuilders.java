/*
 * Request builders, one per remote endpoint, each turning its constructor arguments into a request
 * task and returning an RxJava Single from build(). Most hand the network Single to the inherited
 * strategy along with a data handler, either DataHandlers.bypass() or one of the
 * NetworkCacheHandlers. The rest skip the strategy and return the network Single as is, or move
 * subscription and delivery onto the io scheduler. LookBuilder alone adds a doOnSuccess step that
 * updates the look-list cache through BuilderConsumer. Builders typed as Response use the wrapper
 * variant, whose values carry the response code as well as the result.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.RequestTask.Response;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.TemplateListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo.ConditionalInfoRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo.ConditionalInfoResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook.NailLookRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook.NailLookResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.RequestTasks;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.SkuSetByGuidRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.SkuSetRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk.SdkRequestFactory;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk.SdkResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend.ShadeRecommendRequestFactory;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend.ShadeRecommendResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareListResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareRequestFactory;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare.SkincareStatusResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.GenericStoreItemListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductGuidBySkuGuid;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductGuidBySkuGuidResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskByGuidsResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuGuidsResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.tagging.TaggingRequestFactory;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.tagging.TaggingRequestFactory.TagSpec;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.tagging.TaggingResult;
import com.renvivel.perfectlib.ph.template.IdSystemParser.SystemData;
import com.renvivel.perfectlib.ymk.utility.networkcache.DataHandlers;
import com.renvivel.perfectlib.ymk.utility.networkcache.Factory;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

/**
 * Only a holder for the builder classes; it has no members of its own.
 */
public final class CacheBuilders {

    public static final class GlobalResponseBuilder extends Factory.Builder<GlobalResponse> {
        @Override
        public Single<GlobalResponse> build() {
            // Builds the task from the sku-set provider and converter pair instead of a ready-made
            // task, and pairs it with a ResponseDataHandler rather than bypass.
            return strategy.create(new NetworkCacheHandlers.ResponseDataHandler(), buildNetworkSingle(new RequestTask.Builder<>(SkuSetRequests.createProvider(), SkuSetRequests.createConverter())));
        }
    }

    public static class SkincareListBuilder extends Factory.Builder<Response<SkincareListResult>> {
        private final List<String> ids;

        public SkincareListBuilder(List<String> ids) {
            // A null list is rejected here at construction rather than later inside build().
            this.ids = Objects.requireNonNull(ids);
        }

        @Override
        public Single<Response<SkincareListResult>> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingleWithResponseWrapper(SkincareRequestFactory.createListTask(ids)));
        }
    }

    public static class SkincareBuilder extends Factory.Builder<Response<SkincareStatusResponse>> {
        @Override
        public Single<Response<SkincareStatusResponse>> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingleWithResponseWrapper(SkincareRequestFactory.createTask()));
        }
    }

    public static class ShadeRecommendBuilder extends Factory.Builder<ShadeRecommendResult> {
        @Override
        public Single<ShadeRecommendResult> build() {
            return strategy.create(new NetworkCacheHandlers.ShadeFinderRecommendCacheHandler(), buildNetworkSingle(ShadeRecommendRequestFactory.createTask()));
        }
    }

    public static class LookBuilder extends Factory.Builder<Response<LookResponse>> {
        private final String lookId;
        /**
         * Package-visible so BuilderConsumer can read it. When true, a successful look response
         * still reaches the subscriber but the look-list cache is not updated.
         */
        final boolean skipCacheUpdate;

        public LookBuilder(String lookId, boolean skipCacheUpdate) {
            this.lookId = lookId;
            this.skipCacheUpdate = skipCacheUpdate;
        }

        @Override
        public Single<Response<LookResponse>> build() {
            // Bypasses the strategy. The request is subscribed on the io scheduler, and observeOn
            // puts the doOnSuccess cache write on io too. That write runs before the value reaches
            // the subscriber, unless skipped or the response code is 304.
            return buildNetworkSingleWithResponseWrapper(LookRequests.createTask(lookId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnSuccess(BuilderConsumer.forBuilder(this));
        }
    }

    public static class SkuGuidsBuilder extends Factory.Builder<Response<SkuGuidsResponse>> {
        private final String type;
        private final String value;

        public SkuGuidsBuilder(String type, String value) {
            // Only type is required; value may be null and is passed to skuTasksByType as given.
            this.type = Objects.requireNonNull(type);
            this.value = value;
        }

        @Override
        public Single<Response<SkuGuidsResponse>> build() {
            // No strategy or data handler: the wrapped network result goes straight to the caller,
            // with both subscription and delivery on the io scheduler.
            return buildNetworkSingleWithResponseWrapper(RequestTasks.skuTasksByType(type, value))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
    }

    public static final class SdkBuilder extends Factory.Builder<SdkResult> {
        private final String key;

        public SdkBuilder(String key) {
            this.key = Objects.requireNonNull(key);
        }

        @Override
        public Single<SdkResult> build() {
            // The same key is given both to the request task and to the ProductMappingDataHandler.
            return strategy.create(new NetworkCacheHandlers.ProductMappingDataHandler(key), buildNetworkSingle(SdkRequestFactory.createTask(key)));
        }
    }

    public static final class TemplateBuilder extends Factory.Builder<SystemData> {
        private final List<String> ids;

        public TemplateBuilder(List<String> ids) {
            this.ids = Objects.requireNonNull(ids);
        }

        @Override
        public Single<SystemData> build() {
            // The network Single is returned directly, with no strategy, no handler and no
            // scheduler set here.
            return buildNetworkSingle(RequestTasks.systemDataTasks(ids));
        }
    }

    public static class PairResponseBuilder extends Factory.Builder<Response<GenericStoreItemListResponse>> {
        private final String second;
        private final String first;

        /**
         * Only first is null-checked. The arguments reach skuItemTasksByType in (first, second)
         * order, although the fields are declared the other way round.
         */
        public PairResponseBuilder(String first, String second) {
            this.first = Objects.requireNonNull(first);
            this.second = second;
        }

        @Override
        public Single<Response<GenericStoreItemListResponse>> build() {
            // Same io-scheduler pattern as SkuGuidsBuilder; no strategy or handler is involved.
            return buildNetworkSingleWithResponseWrapper(RequestTasks.skuItemTasksByType(first, second)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
    }

    public static final class SkuPagedBuilder extends Factory.Builder<SkuListResponse> {
        private final Collection<String> ids;
        private final int limit;

        public SkuPagedBuilder(Collection<String> ids, int limit) {
            this.ids = Objects.requireNonNull(ids);
            // limit is stored without a range check, so zero or negative values reach
            // skuTasksByGuids unchanged.
            this.limit = limit;
        }

        @Override
        public Single<SkuListResponse> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingle(RequestTasks.skuTasksByGuids(ids, limit)));
        }
    }

    public static class SkuListResponseBuilder extends Factory.Builder<Response<BackgroundResponse>> {
        private final Collection<String> ids;

        public SkuListResponseBuilder(Collection<String> ids) {
            this.ids = Objects.requireNonNull(ids);
        }

        @Override
        public Single<Response<BackgroundResponse>> build() {
            // Goes straight to the network on the io scheduler; the result type is
            // BackgroundResponse although the class name mentions a sku list.
            return buildNetworkSingleWithResponseWrapper(RequestTasks.skuItemTasksByGuids(ids)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
    }

    public static class MakeupBuilder extends Factory.Builder<List<MakeupEntity>> {
        private final Collection<String> ids;
        private final boolean refresh;

        public MakeupBuilder(Collection<String> ids) {
            // The one-argument form is the same as passing refresh = false.
            this(ids, false);
        }

        public MakeupBuilder(Collection<String> ids, boolean refresh) {
            this.ids = Objects.requireNonNull(ids);
            this.refresh = refresh;

        }

        @Override
        public Single<List<MakeupEntity>> build() {
            // ids is used twice: to build the makeup request tasks and, with refresh, to set up
            // the MakeupTemplateDataHandler. The Single yields MakeupEntity objects rather than a
            // raw response.
            return strategy.create(new NetworkCacheHandlers.MakeupTemplateDataHandler(ids, refresh), buildNetworkSingle(RequestTasks.makeupItemTasks(ids)));
        }
    }

    public static final class ConditionalInfoBuilder extends Factory.Builder<Response<ConditionalInfoResponse>> {

        private final Collection<String> conditionIds;

        public ConditionalInfoBuilder(Collection<String> conditionIds) {
            this.conditionIds = Objects.requireNonNull(conditionIds);
        }

        @Override
        public Single<Response<ConditionalInfoResponse>> build() {
            // Wrapped response through the strategy with bypass; conditionIds must be non-null,
            // checked in the constructor.
            return strategy.create(DataHandlers.bypass(), buildNetworkSingleWithResponseWrapper(ConditionalInfoRequests.createTask(conditionIds)));
        }
    }

    public static final class TaggingBuilder extends Factory.Builder<Response<TaggingResult>> {

        private final TagSpec tagSpec;
        private final String tagValue;

        public TaggingBuilder(TagSpec tagSpec, String tagValue) {
            this.tagSpec = Objects.requireNonNull(tagSpec);
            // tagSpec is required, but tagValue may be null and is passed to createTask as given.
            this.tagValue = tagValue;
        }

        @Override
        public Single<Response<TaggingResult>> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingleWithResponseWrapper(TaggingRequestFactory.createTask(tagSpec, tagValue)));
        }
    }

    public static class NailLookBuilder extends Factory.Builder<Response<NailLookResponse>> {
        private final String nailLookId;

        public NailLookBuilder(String nailLookId) {
            // Unlike LookBuilder, the id is not null-checked and no cache update is attached; the
            // request goes through the strategy with bypass.
            this.nailLookId = nailLookId;
        }

        @Override
        public Single<Response<NailLookResponse>> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingleWithResponseWrapper(NailLookRequests.createTask(nailLookId)));
        }
    }

    public static final class RequestTaskBuilder extends Factory.Builder<NetworkResponse> {

        private final Collection<String> ids;
        /**
         * Starts false and is read on each build(), together with requestMode, when the provider
         * is created.
         */
        private boolean forceRefresh;
        private SkuSetByGuidRequests.Scope requestMode = SkuSetByGuidRequests.Scope.DEFAULT;

        public RequestTaskBuilder(Collection<String> ids) {
            // ids is not null-checked, unlike most other builders in this class.
            this.ids = ids;
        }

        @Override
        public Single<NetworkResponse> build() {
            // Like GlobalResponseBuilder, this assembles the task from a provider and converter.
            // The provider receives ids, forceRefresh and requestMode at build time, so each build
            // uses their current values.
            return strategy.create(DataHandlers.bypass(), buildNetworkSingle(new RequestTask.Builder<>(SkuSetByGuidRequests.createProvider(ids, forceRefresh, requestMode), SkuSetByGuidRequests.createConverter())));
        }
    }

    public static class StringListResponseBuilder extends Factory.Builder<Response<TemplateListResponse>> {
        private final Collection<String> ids;

        public StringListResponseBuilder(Collection<String> ids) {
            this.ids = Objects.requireNonNull(ids);
        }

        @Override
        public Single<Response<TemplateListResponse>> build() {
            // Background item tasks for the ids, sent straight to the network on the io scheduler
            // with no strategy.
            return buildNetworkSingleWithResponseWrapper(RequestTasks.backgroundItemTasks(ids)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
    }

    public static class ProductGuidBySkuGuidBuilder extends Factory.Builder<ProductGuidBySkuGuidResponse> {
        private final Collection<String> skuGuids;

        public ProductGuidBySkuGuidBuilder(Collection<String> skuGuids) {
            // ImmutableList.copyOf takes a snapshot, so later changes to the caller's collection
            // do not affect this request. It rejects a null collection or null elements at
            // construction.
            this.skuGuids = ImmutableList.copyOf(skuGuids);
        }

        @Override
        public Single<ProductGuidBySkuGuidResponse> build() {
            // Uses a request builder from ProductGuidBySkuGuid rather than a task, passed through
            // the strategy with bypass.
            return strategy.create(DataHandlers.bypass(), buildNetworkSingle(ProductGuidBySkuGuid.createBuilder(skuGuids)));
        }

    }

    public static class ProductMaskByGuidsBuilder extends Factory.Builder<ProductMaskByGuidsResponse> {

        private final Collection<String> guids;

        public ProductMaskByGuidsBuilder(Collection<String> guids) {
            // Snapshot copy as in ProductGuidBySkuGuidBuilder; null guids are rejected here, not
            // at build time.
            this.guids = ImmutableList.copyOf(guids);
        }

        @Override
        public Single<ProductMaskByGuidsResponse> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingle(ProductMaskRequests.productMasksByGuidsBuilder(guids)));
        }
    }

    public static class ProductMaskListBuilder extends Factory.Builder<ProductMaskListResponse> {
        private final String type;

        public ProductMaskListBuilder(String type) {
            // The mask-list type must be non-null. It is the only input to productMaskListBuilder,
            // whose request goes through the strategy with bypass.
            this.type = Objects.requireNonNull(type);
        }

        @Override
        public Single<ProductMaskListResponse> build() {
            return strategy.create(DataHandlers.bypass(), buildNetworkSingle(ProductMaskRequests.productMaskListBuilder(type)));
        }

    }
}
