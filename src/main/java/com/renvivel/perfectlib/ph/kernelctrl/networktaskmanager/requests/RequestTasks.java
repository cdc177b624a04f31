/*
 * Collects static factories that each pair one request provider with its matching response
 * converter in a new RequestTask.Builder. Every factory checks its required argument with
 * requireNonNull before anything is built, so a null argument fails right away instead of later
 * when the request is assembled. The optional arguments, subType and batchCount, are passed on
 * without any check.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.RequestTask;
import com.renvivel.perfectlib.ph.kernelctrl.networkmanager.task.MakeupItemData;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.TemplateListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.TemplateRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundByGuidRequests;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.GenericStoreItemList;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.GenericStoreItemListResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.Sku;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuGuidsResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.renvivel.perfectlib.ph.template.IdSystemParser.SystemData;

import java.util.Collection;

public final class RequestTasks {

    /**
     * A null guids collection throws here with the message "guids must not be null"; an empty
     * collection passes through unchanged.
     */
    public static RequestTask.Builder<MakeupItemData> makeupItemTasks(Collection<String> guids) {
        return new RequestTask.Builder<>(
                MakeupItemRequests.createProvider(Objects.requireNonNull(guids, "guids must not be null")),
                MakeupItemRequests.createConverter());
    }

    /**
     * batchCount goes straight to the SKU request provider without any check on its range.
     */
    public static RequestTask.Builder<SkuListResponse> skuTasksByGuids(Collection<String> guids, int batchCount) {
        return new RequestTask.Builder<>(
                Sku.createRequestProvider(Objects.requireNonNull(guids, "guids must not be null"), batchCount),
                Sku.skuConverter());
    }

    /**
     * Only type is required to be non-null; subType, which may be null, is passed on as it is.
     */
    public static RequestTask.Builder<SkuGuidsResponse> skuTasksByType(String type,
                                                                       String subType) {
        return new RequestTask.Builder<>(
                Sku.createSkuGuidsByTypeProvider(Objects.requireNonNull(type, "type must not be null"), subType),
                Sku.skuGuidsConverter());
    }

    /**
     * Builds the same kind of by-type task as skuTasksByType, but uses the generic store item list
     * provider and converter, so the result is a GenericStoreItemListResponse.
     */
    public static RequestTask.Builder<GenericStoreItemListResponse> skuItemTasksByType(String type, String subType) {
        return new RequestTask.Builder<>(
                GenericStoreItemList.createRequestProvider(Objects.requireNonNull(type, "type must not be null"), subType),
                GenericStoreItemList.createConverter());
    }

    /**
     * Gets BackgroundResponse results by GUID through the background-by-GUID provider and
     * converter.
     */
    public static RequestTask.Builder<BackgroundResponse> skuItemTasksByGuids(Collection<String> guids) {
        return new RequestTask.Builder<>(
                BackgroundByGuidRequests.createRequestProvider(Objects.requireNonNull(guids, "guids must not be null")),
                BackgroundByGuidRequests.createConverter());
    }

    /**
     * The null-check message reads "ids", matching the ids parameter that SystemDataProvider
     * sends.
     */
    public static RequestTask.Builder<SystemData> systemDataTasks(Collection<String> guids) {
        return new RequestTask.Builder<>(
                SystemDataRequests.createProvider(Objects.requireNonNull(guids, "ids must not be null")),
                SystemDataRequests.createConverter());
    }

    /**
     * Gets the template list for the given GUIDs through the template provider and converter.
     */
    public static RequestTask.Builder<TemplateListResponse> backgroundItemTasks(Collection<String> guids) {
        return new RequestTask.Builder<>(
                TemplateRequests.createRequestProvider(Objects.requireNonNull(guids, "guids must not be null")),
                TemplateRequests.createResponseConverter());
    }
}
