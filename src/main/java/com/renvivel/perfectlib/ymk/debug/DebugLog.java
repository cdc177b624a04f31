/*
 * Records, while the debugLog setting is on, a per-thread tree of timed, nested sections, and
 * writes those trees to text files on request. execution pushes a LogTracer onto the calling
 * thread's CallStack, and closing that tracer stamps its end time, logs it and pops it again. dump
 * and dumpAll render each stack as indented start/end lines. All times are milliseconds measured
 * from baseTimestamp, which setupBaseTimestamp sets.
 */
package com.renvivel.perfectlib.ymk.debug;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.internal.InternalConfig;
import com.renvivel.perfectlib.ymk.kernelctrl.BaseConfigHelper;
import com.renvivel.thirdparty.com.google.common.base.Charsets;
import com.renvivel.thirdparty.com.google.common.cache.CacheBuilder;
import com.renvivel.thirdparty.com.google.common.cache.CacheLoader;
import com.renvivel.thirdparty.com.google.common.cache.LoadingCache;
import com.renvivel.thirdparty.com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DebugLog {

    /**
     * Holds one CallStack per thread, created on first lookup. The cache has no eviction and no
     * weak keys, so each entry, and its Thread, stays until clearCallStack or clearAllCallStack
     * invalidates it.
     */
    private static final LoadingCache<Thread, CallStack> threadCallStacks =
            CacheBuilder.newBuilder().build(new CacheLoader<Thread, CallStack>() {
                @Override
                public CallStack load(Thread key) {
                    return new CallStack();
                }
            });

    private static final File logFolder = new File(IO.makeDirPrefix(BaseConfigHelper.DEBUG_ROOT_FOLDER) + "DebugLog");

    /**
     * Returned when debug logging is off, so callers can close it unconditionally; closing it
     * records nothing.
     */
    private static final Tracer noopTracer = () -> {
        // do nothing
    };

    private DebugLog() {

    }

    /**
     * Stays 0 until setupBaseTimestamp runs, so times taken before that call are plain epoch
     * milliseconds.
     */
    private static long baseTimestamp;

    public static void setupBaseTimestamp() {
        baseTimestamp = System.currentTimeMillis();
    }

    private static boolean isDebugEnabled() {
        return InternalConfig.settings.debugLog;
    }

    /**
     * Tracers opened before this one is closed become its children. Closing them in reverse order
     * of creation, as try-with-resources does, is what pop requires.
     */
    public static Tracer execution(String tag, String message) {
        if (isDebugEnabled()) {
            final CallStack callStack = threadCallStacks.getUnchecked(Thread.currentThread());
            final LogTracer tracer = new LogTracer(tag, message, callStack);
            callStack.push(tracer);
            return tracer;
        }
        return noopTracer;
    }

    /**
     * The next execution call on this thread starts a fresh stack, while tracers still open keep
     * popping from the stack they captured.
     */
    public static void clearCallStack() {
        threadCallStacks.invalidate(Thread.currentThread());
    }

    public static void clearAllCallStack() {
        threadCallStacks.invalidateAll();
    }

    public static void dump() {
        if (isDebugEnabled()) {
            // Removes the DebugLog folder itself, while output goes to a sibling directory named
            // by the folder path, an underscore and the timestamp (see logFileFor).
            FileUtils.deleteRecursive(logFolder);
            String timestamp = currentTimestamp();
            Thread thread = Thread.currentThread();
            final File logFile = logFileFor(timestamp, thread);
            CallStack callStack = threadCallStacks.getUnchecked(thread);
            writeStack(callStack, logFile);
        }
    }

    public static void dumpAll() {
        if (isDebugEnabled()) {
            FileUtils.deleteRecursive(logFolder);
            // One timestamp is shared by every thread's file, so the whole dump lands in a single
            // directory.
            String timestamp = currentTimestamp();
            Map<Thread, CallStack> map = threadCallStacks.asMap();
            for (Map.Entry<Thread, CallStack> entry : map.entrySet()) {
                final File logFile = logFileFor(timestamp, entry.getKey());
                writeStack(entry.getValue(), logFile);
            }
        }
    }

    private static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
    }

    private static File logFileFor(String timestamp, Thread thread) {
        // Files are named by Thread.getName(), so in dumpAll two threads with the same name write
        // to the same file and the later one overwrites it.
        return new File(logFolder + "_" + timestamp, thread.getName() + ".txt");
    }

    private static void writeStack(CallStack callStack, File logFile) {
        logFile.getParentFile().mkdirs();
        String dataToWrite = callStack.toString();
        try {
            Files.asCharSink(logFile, Charsets.UTF_8).write(dataToWrite);
        } catch (IOException e) {
            Log.e("DebugLog", "write", e);
        }
    }

    @FunctionalInterface
    public interface Tracer extends AutoCloseable {
        @Override
        void close();
    }

    /* package-private */static final class CallStack {

        /**
         * Sentinel with no name or tracer; its children are the top-level sections, and it is
         * never printed itself.
         */
        private final CallStack.Element root = new CallStack.Element(null, null, null);
        private CallStack.Element current = root;

        private static String describe(LogTracer tracer) {
            return tracer.tag + "@" + tracer.description;
        }

        /**
         * Synchronized because dumpAll may render this stack from another thread while its owner
         * pushes.
         */
        synchronized void push(LogTracer tracer) {
            final String tracerDesc = describe(tracer);
            CallStack.Element newElement = new CallStack.Element(current, tracerDesc, tracer);
            current.children.add(newElement);
            current = newElement;
        }

        /**
         * Compares the tag@description text rather than identity, so closing a different tracer
         * with the same tag and description passes the check. A mismatch throws and leaves current
         * unchanged.
         */
        synchronized void pop(LogTracer tracer) {
            final String tracerDesc = describe(tracer);
            if (!describe(current.tracer).equals(tracerDesc))
                throw new IllegalStateException("Had asymmetric closed tracer. current=" + describe(current.tracer) + ", closed=" + tracerDesc);
            current = current.parent;
        }

        @Override
        public synchronized String toString() {
            StringBuilder builder = new StringBuilder();
            appendChildren(builder, 0, root);
            return builder.toString();
        }

        private static void appendChildren(StringBuilder builder, int level, CallStack.Element element) {
            for (CallStack.Element child : element.children) {
                appendIndent(level, builder);
                // Example: a level-1 child with start 100 and end 250 prints "|   [I:150]tag@desc
                // starts at 100", then a tab, "(", and the tab-separated values 100, 250 and 150,
                // then ")". An unclosed tracer still has endTime -1, so its duration shows as
                // negative.
                builder.append("[I:").append(child.tracer.endTime - child.tracer.startTime).append(']').append(child.name).append(" starts at ").append(child.tracer.startTime);
                appendTiming(child.tracer, builder);
                builder.append('\n');

                appendChildren(builder, level + 1, child);

                appendIndent(level, builder);
                builder.append("[O:").append(child.tracer.endTime - child.tracer.startTime).append(']').append(child.name).append(" ends at ").append(child.tracer.endTime);
                appendTiming(child.tracer, builder);
                builder.append('\n');
            }
        }

        private static void appendIndent(int level, StringBuilder builder) {
            for (int index = 0; index < level; index++) {
                builder.append("|   ");
            }
        }

        private static void appendTiming(LogTracer tracer, StringBuilder builder) {
            builder.append("\t(\t").append(tracer.startTime).append('\t').append(tracer.endTime).append('\t').append(tracer.endTime - tracer.startTime).append("\t)");
        }

        private static final class Element {

            final List<Element> children = new ArrayList<>();
            final Element parent;
            final String name;
            final LogTracer tracer;

            private Element(Element parent, String name, LogTracer tracer) {
                this.parent = parent;
                this.name = name;
                this.tracer = tracer;
            }
        }
    }

    private static final class LogTracer implements Tracer {

        private final String tag;
        private final String description;
        private final CallStack callStack;
        private final long startTime;
        private long endTime = -1;

        private LogTracer(String tag, String description, CallStack callStack) {
            this.tag = tag;
            this.description = description;
            this.callStack = callStack;
            startTime = System.currentTimeMillis() - baseTimestamp;
        }

        private boolean closed;

        @Override
        public void close() {
            // A repeated close is ignored, so each tracer pops at most once.
            if (closed) {
                return;
            }
            closed = true;
            endTime = System.currentTimeMillis() - baseTimestamp;
            // Also logs the section at debug level through Log, under the tag with EXE_ in front,
            // apart from any later dump.
            Log.d("EXE_" + tag, String.format(Locale.US, "%s\n\t\t\t%d\t%d\t\t\t%d", description, startTime, endTime, endTime - startTime));
            callStack.pop(this);
        }
    }
}
