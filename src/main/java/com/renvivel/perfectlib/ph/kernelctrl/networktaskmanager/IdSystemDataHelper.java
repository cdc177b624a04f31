/*
 * Turns the ID system components of a makeup template into local data. It keeps only ID_SYSTEM
 * components, skips IDs that the local IdSystem table already holds, and requests the rest in
 * pages of 30 through CacheBuilders.TemplateBuilder. The final list is then handed to
 * IdListFunction on a dedicated single-thread scheduler. A separate path downloads the image
 * resources of a texture, pattern or palette as one DownloadHandle per ResourceBundle, and
 * registers each handle with the DownloadTaskCancelable. Small helpers add widget and palette
 * entries to a MakeupTemplateInfo without duplicates, and locate or measure the data folder for a
 * guid.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.concurrent.ThreadFactoryBuilder;
import com.renvivel.common.network.DownloadHandle;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.idsystem.IdSystemDao;
import com.renvivel.perfectlib.ph.database.ymk.palette.DbPalette;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.IdSystemInfo;
import com.renvivel.perfectlib.ph.template.PaletteInfo;
import com.renvivel.perfectlib.ph.template.WidgetInfo;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.utility.networkcache.CacheBuilders;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.NetworkTaskManagerHolder;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.io.reactivex.Maybe;
import com.renvivel.thirdparty.io.reactivex.MaybeSource;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download and apply IdSystem data.
 * It can insert IdSystemInfo to local database or download IdSystem data from server.
 * Downloaded data is kept under DownloadFolderHelper.getIdSystemDataPath().
 */
public final class IdSystemDataHelper
{
    /**
     * Shared by all entry points; getAndIncrement gives each call a distinct id even across
     * threads, and that id prefixes its log lines, such as "[#7]", so interleaved requests can be
     * told apart.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger();

    // Beauty modes that are never added as ID system components
    private static final List<BeautyMode> beautyModes = ImmutableList.of(
            BeautyMode.EYE_CONTACT);
    /**
     * The queue is unbounded, so with one core thread and one maximum thread no task is rejected,
     * and tasks run one at a time in submission order.
     */
    private static final BlockingQueue<Runnable> insertQueue = new LinkedBlockingQueue<>();
    private static final ThreadPoolExecutor insertExecutor;
    private static final Scheduler insertScheduler;

    static
    {
        // Keep-alive is one minute, and the thread runs at MAX_PRIORITY under a fixed name that
        // makes it easy to spot in thread dumps.
        insertExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, insertQueue,
                new ThreadFactoryBuilder().withName("IdSystemDataHelperInsertDBThread").withPriority(Thread.MAX_PRIORITY).build());
        // Schedulers.from lets RxJava chains move onto this single thread through observeOn.
        insertScheduler = Schedulers.from(insertExecutor);
        // Lets even the single core thread exit after a minute idle; a new thread starts when the
        // next task arrives.
        insertExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * For each ID_SYSTEM component, CreateIdSystemItemFunction yields a Maybe. flatMapMaybe runs
     * these concurrently, so the list order need not match the input order, and an empty Maybe
     * adds nothing to the list. toList emits only after all of them finish; an empty input gives
     * an empty list. Any single error fails the whole Single.
     */
    public static Single<List<Pair<IdSystemInfo, ContentVersion.MakeupProcessResult>>> downloadIdSystemComponents(
            final Collection<ContentVersion.MakeupComponent> components,
            final String guid,
            final NetworkTaskManager.TaskPriority priority,
            final DownloadTaskCancelable listener)
    {
        final int requestId = requestCounter.getAndIncrement();

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getDownloadIDSystemSingle(); downloadComponentMap.size()=" + components.size());

        return Observable.<ContentVersion.MakeupComponent>fromIterable(components)
                .filter(IdSystemFilter.getIdSystemFilter())
                .flatMapMaybe(CreateIdSystemItemFunction.create(requestId, guid, priority, listener))
                .toList()
                .observeOn(insertScheduler)
                .map(IdListFunction.create(requestId));
    }

    /**
     * Completes empty when the component's id is already local, because fetchIdSystemData then
     * returns Maybe.empty(); the scale is fixed at 1.0.
     */
    static MaybeSource getComponentDownloadMaybe(final int requestId,
                                                 final String guid,
                                                 final NetworkTaskManager.TaskPriority priority,
                                                 final DownloadTaskCancelable listener,
                                                 final ContentVersion.MakeupComponent component) throws Exception
    {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] component#getDownloadMaybe()");
        // One id asked, so one IdSystemInfo comes back: the component's pair.
        return fetchIdSystemData(Collections.singletonList(component.getId()), guid, component.getBeautyMode(), component.getSourceType(), 1.0F, priority, listener)
                .map(pair -> Pair.create(pair.first.get(0), pair.second));
    }

    /**
     * Each non-null pair gets its own runInTransaction call rather than one transaction for the
     * whole list. The input list is returned as it is. Any error is logged with the request id and
     * rethrown, so subscribers receive it through onError.
     */
    static List<Pair<IdSystemInfo, ContentVersion.MakeupProcessResult>> insertIdSystemData(final int requestId,
            final List<Pair<IdSystemInfo, ContentVersion.MakeupProcessResult>> results) throws Exception
    {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] insert pattern/texture/palette to DB from ID system");
        try
        {
            for (Pair<IdSystemInfo, ContentVersion.MakeupProcessResult> pair : results)
            {
                if (pair == null)
                {
                    continue;
                }
                DatabaseTables.runInTransaction(YMKDatabase.getReadableDatabase(), PairCleanupRunnable.create(pair));
            }
            return results;
        }
        catch (Throwable t)
        {
            Log.e("IdSystemDataHelper", "[#" + requestId + "] insert to database failed", t);
            throw t;
        }
    }

    /**
     * Writes the processed result through ContentVersion.persist first, then inserts the
     * IdSystemInfo row through a writable database.
     */
    static void insertIdSystemPair(final Pair<IdSystemInfo, ContentVersion.MakeupProcessResult> pair)
    {
        ContentVersion.persist(pair.second);
        IdSystemDao.insert(YMKDatabase.getWritableDatabase(), pair.first);
    }

    /**
     * IDs that are already in the local database are not fetched again. If all IDs are local, nothing
     * is fetched from network. The remaining IDs are requested in pages of 30.
     */
    public static Maybe<Pair<List<IdSystemInfo>, ContentVersion.MakeupProcessResult>> fetchIdSystemData(final List<String> ids,
                                                                                             final String guid,
                                                                                             final BeautyMode beautyMode,
                                                                                             final YMKPrimitiveData.SourceType sourceType,
                                                                                             final float scale,
                                                                                             final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable listener)
    {
        // beautyMode must not be null, because its feature type becomes the category string passed
        // to IdSystemDataMaker.
        final String category = beautyMode.getFeatureType().toString();
        final int requestId = requestCounter.getAndIncrement();

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getIdSystemData(); ids.size()=" + ids.size());

        // Runs synchronously when fetchIdSystemData is called, not when the Maybe is subscribed,
        // so the database work happens on the caller's thread.
        List<String> onlineIds = filterDownloadedIds(ids, guid, requestId);
        // When every id is already local, the Maybe completes empty without a network request.
        if (onlineIds.isEmpty()) // No online IDs
        {
            return Maybe.empty();
        }

        // Example: 65 online ids become pages of 30, 30 and 5. concatMap requests them one after
        // another in that order, and toList gathers what the pages emit before loading.
        // IdSystemDataLoader and IdSystemDataMaker receive the full ids list, not onlineIds.
        return Observable.fromIterable(Lists.partition(onlineIds, 30))
                .concatMap(PriorityListFunction.create(requestId, priority))
                .toList()
                .flatMap(new IdSystemDataLoader(requestId, ids, priority, listener))
                .flatMap(new IdSystemDataMaker(requestId, ids, guid, sourceType, category, scale))
                .toMaybe();
    }

    /**
     * Builds one request for a page of ids at the given priority and exposes it as an Observable,
     * so concatMap can chain the pages.
     */
    static ObservableSource getIdSystemDataObservable(final int requestId,
                                                      final NetworkTaskManager.TaskPriority priority,
                                                      final List<String> idGroup) throws Exception
    {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] Factory#GetIdSystemDataBuilder(); idGroup.size()=" + idGroup.size());
        return new CacheBuilders.TemplateBuilder(idGroup).setPriority(priority).build()
                .toObservable();
    }

    /**
     * Splits ids by whether IdSystemDao already holds them, keeping input order in the returned
     * list; a duplicate id is checked and added again each time it appears. A local id is
     * collected as an IdSystemInfo with guid only when guid is non-empty, so with an empty guid it
     * ends up in neither list. The transaction below runs even when that collection is empty.
     */
    public static List<String> filterDownloadedIds(List<String> ids, String guid, int requestId)
    {
        Collection<IdSystemInfo> downloadedIdSystemInfos = new ArrayList<>();
        List<String> onlineIds = new ArrayList<>();
        for (String id : ids)
        {
            if (IdSystemDao.contains(YMKDatabase.getReadableDatabase(), id))
            {
                if (!TextUtils.isEmpty(guid))
                {
                    downloadedIdSystemInfos.add(new IdSystemInfo(id, guid));
                }
            }
            else
            {
                onlineIds.add(id);
            }
        }

        Log.d("IdSystemDataHelper", "[#" + requestId + "] Filter out downloaded IDs; ids.size()=" + ids.size() + ", onlineIds.size()=" + onlineIds.size());

        // Insert the already downloaded IDs again in one transaction
        DatabaseTables.runInTransaction(YMKDatabase.getReadableDatabase(), CollectionCleanupRunnable.create(downloadedIdSystemInfos));
        Log.d("IdSystemDataHelper", "[#" + requestId + "] Insert downloaded IDs completed. downloadedIdSystemInfos.size()=" + downloadedIdSystemInfos.size());
        return onlineIds;
    }

    /**
     * Inserts one row per info and fetches the writable database for each; an empty collection
     * does nothing.
     */
    static void insertIdSystemInfos(final Collection<IdSystemInfo> infos)
    {
        for (IdSystemInfo info : infos)
        {
            IdSystemDao.insert(YMKDatabase.getWritableDatabase(), info);
        }
    }

    //region downloadTextureImages
    static Observable<Map<String, ResourceBundle>> downloadTextureImages2(final Effect texture, final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable listener)
    {
        // The texture, pattern and palette variants differ only in the object passed to
        // ResourceBundle.getDownloadComponents, which resolves it under the ID system data path,
        // and in whose attr_guid is used for the downloads.
        final int requestId = requestCounter.getAndIncrement();

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #downloadTextureImages(); begin");

        Map<String, ResourceBundle> downloadComponentMap = ResourceBundle.getDownloadComponents(texture, DownloadFolderHelper.getIdSystemDataPath());

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getDownloadComponents(); component count=" + downloadComponentMap.size());

        return downloadImages(texture.attr_guid,
                downloadComponentMap,
                priority,
                listener,
                requestId);
    }
    //endregion

    //region downloadPatternImages
    static Observable<Map<String, ResourceBundle>> downloadPatternImages2(final Pattern2 pattern, final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable listener)
    {
        final int requestId = requestCounter.getAndIncrement();

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #downloadPatternImages(); begin");

        Map<String, ResourceBundle> downloadComponentMap = ResourceBundle.getDownloadComponents(pattern, DownloadFolderHelper.getIdSystemDataPath());

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getDownloadComponents(); component count=" + downloadComponentMap.size());

        return downloadImages(pattern.attr_guid,
                downloadComponentMap,
                priority,
                listener,
                requestId);
    }
    //endregion

    //region downloadPaletteImages
    static Observable<Map<String, ResourceBundle>> downloadPaletteImages2(final Palette palette, final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable listener)
    {
        final int requestId = requestCounter.getAndIncrement();

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #downloadPaletteImages(); begin");

        Map<String, ResourceBundle> downloadComponentMap = ResourceBundle.getDownloadComponents(palette, DownloadFolderHelper.getIdSystemDataPath());

        Log.d("IdSystemDataHelper", "[#" + requestId + "] #downloadPaletteImages(); component count=" + downloadComponentMap.size());

        return downloadImages(palette.attr_guid,
                downloadComponentMap,
                priority,
                listener,
                requestId);
    }
    //endregion

    private static Observable<Map<String, ResourceBundle>> downloadImages(String guid, Map<String, ResourceBundle> downloadComponentMap, NetworkTaskManager.TaskPriority priority,
                                                            DownloadTaskCancelable listener, final int requestId)
    {
        // flatMapSingle starts one download per ResourceBundle concurrently. toList waits for all
        // of them, and MapListFunction then maps the list to the component map. If any single
        // download fails, the whole Observable errors. An empty map still emits once, through an
        // empty list.
        return Observable.<ResourceBundle>fromIterable(downloadComponentMap.values())
                .flatMapSingle(ImageTaskFunction.create(listener, guid, priority, requestId))
                .toList()
                .map(MapListFunction.create(requestId, downloadComponentMap))
                .toObservable();
    }

    static SingleSource startImageDownload(final DownloadTaskCancelable listener,
                                           final String guid,
                                           final NetworkTaskManager.TaskPriority priority,
                                           final int requestId,
                                           final ResourceBundle component) throws Exception
    {
        // Checks for cancellation before creating the task, so a cancelled listener throws without
        // starting a download.
        listener.throwIfCanceled();
        DownloadHandle handle = ResourceBundle.createDownloadTask(guid, component, priority).startDownload(NetworkTaskManagerHolder.get());
        // The handle is registered as a disposable right after it starts, so a later cancel
        // through the listener can reach this download.
        listener.addDisposables(Collections.singletonList(DownloadTaskCancelable.toDisposable(handle)));
        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getDownloadImageObservable(); DownloadHandle#startDownload()");
        return handle.toSingle(null);
    }

    /**
     * Ignores the per-download results and returns the component map it was given; the log line
     * marks that all downloads finished.
     */
    static Map<String, ResourceBundle> onImagesDownloaded(final int requestId,
                                                          final Map<String, ResourceBundle> downloadComponentMap,
                                                          final List<?> results) throws Exception
    {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] #getDownloadImageObservable(); done");
        return downloadComponentMap;
    }

    /**
     * Skips empty ids and ids already in templateInfo.widgets; otherwise putComponent adds an
     * ID_SYSTEM component under widgetId.
     */
    public static void addWidgetComponent(
            final ContentVersion.MakeupTemplateInfo templateInfo,
            final String widgetId,
            final String category,
            final YMKPrimitiveData.SourceType sourceType)
    {
        if (!TextUtils.isEmpty(widgetId) && !hasWidgetEntry(templateInfo, widgetId))
        {
            putComponent(templateInfo, widgetId, category, sourceType);
        }
    }

    /**
     * Unlike the widget variant, this does not check for an empty id itself and leaves that to
     * putComponent. It skips palettes that Palette.isLocal reports as local for this source type,
     * and palettes already in templateInfo.palettes.
     */
    public static void addPaletteComponent(
            final ContentVersion.MakeupTemplateInfo templateInfo,
            final String paletteId,
            final String category,
            final YMKPrimitiveData.SourceType sourceType)
    {
        if (!Palette.isLocal(paletteId, sourceType) && !hasPalette(templateInfo, paletteId))
        {
            putComponent(templateInfo, paletteId, category, sourceType);
        }
    }

    private static boolean hasWidgetEntry(final ContentVersion.MakeupTemplateInfo templateInfo, final String widgetId)
    {
        return findWidgetEntry(templateInfo, widgetId) != null;
    }

    private static WidgetInfo findWidgetEntry(final ContentVersion.MakeupTemplateInfo templateInfo, final String widgetId)
    {
        // A linear scan that returns the first match; a widgetId that matches no entry yields
        // null.
        for (WidgetInfo w : templateInfo.widgets)
        {
            if (w.getId().equals(widgetId))
            {
                return w;
            }
        }

        return null;
    }

    public static boolean isPaletteCached(final String paletteId)
    {
        // A null or empty id returns false without touching the database.
        return !TextUtils.isEmpty(paletteId) &&
            DbPalette.exists(YMKDatabase.getWritableDatabase(), paletteId);
    }

    public static boolean hasPalette(final ContentVersion.MakeupTemplateInfo templateInfo, final String paletteId)
    {
        return findPaletteEntry(templateInfo, paletteId) != null;
    }

    private static PaletteInfo findPaletteEntry(final ContentVersion.MakeupTemplateInfo templateInfo, final String paletteId)
    {
        for (PaletteInfo e : templateInfo.palettes)
        {
            if (e.getId().equals(paletteId))
            {
                return e;
            }
        }

        return null;
    }

    private static void putComponent(
            ContentVersion.MakeupTemplateInfo templateInfo,
            String componentId,
            String beautySkuCategory,
            YMKPrimitiveData.SourceType sourceType)
    {
        if (TextUtils.isEmpty(componentId))
        {
            // check empty
            return;
        }

        // valueOfSkuFeatureType runs twice, once for this exclusion check and once for the stored
        // component; a category that maps to EYE_CONTACT adds nothing.
        if (beautyModes.contains(BeautyMode.valueOfSkuFeatureType(beautySkuCategory)))
        {
            // check beautyMode
            return;
        }

        // Keyed by componentId, so a later call with the same id replaces the earlier component.
        templateInfo.components.put(componentId, new ContentVersion.MakeupComponent(componentId,
                ContentVersion.MakeupComponent.Type.ID_SYSTEM,
                BeautyMode.valueOfSkuFeatureType(beautySkuCategory), sourceType));
    }

    public static File getIdSystemDataFile(String guid)
    {
        // Only builds the path for guid directly under the ID system data folder; nothing is
        // created on disk.
        return new File(DownloadFolderHelper.getIdSystemDataPath(), guid);
    }

    public static long getIdSystemDataSize(String guid)
    {
        // The size comes from FileUtils.getDirSize on the folder for that guid.
        return FileUtils.getDirSize(getIdSystemDataFile(guid));
    }


}
