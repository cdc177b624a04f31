package com.renvivel.perfectlib.makeupcam.camera;

import android.os.HandlerThread;
import android.os.Looper;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.GPUImageFilter;
import com.torletro.clgpuimage.GPUImageRenderer;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.GLThreadRunner;
import com.renvivel.perfectlib.core.BaseVenus;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/**
 * Subclasses build the LiveMakeupCtrl; work reaches the GL thread through the runner given.
 */
public abstract class MakeupCam implements GPUImageRenderProvider
{
    private final GPUImageRenderer gpuImageRenderer;
    private final CLMakeupLiveFilter filter;
    private final LiveMakeupCtrl liveMakeupCtrl;
    private final ApplyEffectCtrl applyEffectCtrl;
    private final Consumer<Runnable> runOnGLThread;

    public MakeupCam(
            final BaseVenus venus,
            final GPUImageRenderer gpuImageRenderer,
            final CLMakeupLiveFilter filter,
            final ApplyEffectCtrl.Params liveParams,
            final boolean use3DObjectEngine,
            final Consumer<Runnable> runOnGLThread)
    {
        this.gpuImageRenderer = gpuImageRenderer;
        this.filter = filter;
        this.runOnGLThread = runOnGLThread;
        // The controller processes frames on a thread of its own.
        final HandlerThread ctrlThread = new HandlerThread("LiveMakeupCtrl");
        ctrlThread.start();
        this.liveMakeupCtrl = onNewLiveMakeupCtrl(this.filter, ctrlThread.getLooper(), liveParams, this::runOnGLThread, use3DObjectEngine);
        this.liveMakeupCtrl.setGPUImageRenderProvider(this);
        // Cached from the controller so both refer to the same ApplyEffectCtrl instance.
        this.applyEffectCtrl = this.liveMakeupCtrl.getApplyEffectCtrl();
    }

    @Override
    public GPUImageRenderer getGPUImageRender()
    {
        return this.gpuImageRenderer;
    }

    public GPUImageFilter getFilter()
    {
        return this.filter;
    }

    public LiveMakeupCtrl getLiveMakeupCtrl()
    {
        return this.liveMakeupCtrl;
    }

    public ApplyEffectCtrl getApplyEffectCtrl()
    {
        return this.applyEffectCtrl;
    }

    /**
     * To asynchronously apply the configuration on the GL thread. The instance returned by this method can be checked
     * to find out whether the apply/update is done or not, and to get the result/error message.
     */
    public ListenableFuture<ApplyEffectCtrl.Configuration> applyConfiguration(final ApplyEffectCtrl.Configuration configuration)
    {
        return applyConfiguration(null, configuration);
    }

    /**
     * To asynchronously apply the configuration on the GL thread. The instance returned by this method can be checked
     * to find out whether the apply/update is done or not, and to get the result/error message.
     */
    public ListenableFuture<ApplyEffectCtrl.Configuration> applyConfiguration(final Class<?> requester, final ApplyEffectCtrl.Configuration configuration)
    {
        // Nothing runs until runOnGLThread executes the task. An exception from configure() is
        // captured in the returned future, not thrown to the caller.
        final ListenableFutureTask<ApplyEffectCtrl.Configuration> result = ListenableFutureTask.create(newConfigurationCallable(configuration));
        runOnGLThread(result);
        return result;
    }

    /**
     * configure() runs on whatever thread calls the Callable, and the same configuration instance
     * is returned.
     */
    public Callable<ApplyEffectCtrl.Configuration> newConfigurationCallable(final ApplyEffectCtrl.Configuration configuration)
    {
        return () -> {
            configuration.configure();
            return configuration;
        };
    }

    protected abstract LiveMakeupCtrl onNewLiveMakeupCtrl(GPUImageFilter filter, Looper ctrlLooper, ApplyEffectCtrl.Params defaultParams, GLThreadRunner runOnGLThread, boolean extendedFeatures);

    public void runOnGLThread(Runnable runnable)
    {
        try
        {
            runOnGLThread.accept(runnable);
        }
        catch (Exception e)
        {
            throw Unchecked.of(e);
        }
    }
}
