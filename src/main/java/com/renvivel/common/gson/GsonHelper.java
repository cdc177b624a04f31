/*
 * Reads and writes JSON with two shared Gson instances and pulls typed values out of a JsonObject
 * with a fallback. load and save stream a whole object through the plain GSON instance, closing
 * the reader or writer they open in a finally block. GSON_NO_EMPTY_STRING adds the
 * NonEmptyStringAdapter, so empty strings are treated like nulls. The getInt, getString and
 * getFloat accessors share one pattern: they return the caller's default when the key is absent or
 * the value cannot be converted.
 */
package com.renvivel.common.gson;

import com.renvivel.common.io.IO;
import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.GsonBuilder;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonPrimitive;
import com.renvivel.thirdparty.com.google.gson.JsonSerializationContext;
import com.renvivel.thirdparty.com.google.gson.JsonSerializer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public final class GsonHelper
{

    // Serializes null and empty strings as null so they are left out of the output.
    static class NonEmptyStringAdapter implements JsonSerializer<String>
    {

        @Override
        public JsonElement serialize(String paramString, Type paramType, JsonSerializationContext context)
        {
            if ((paramString == null) || (paramString.isEmpty()))
            {
                return null;
            } else
            {
                return new JsonPrimitive(paramString);
            }
        }
    }


    private static final NonEmptyStringAdapter NON_EMPTY_STRING_SERIALIZER = new NonEmptyStringAdapter();
    public static final Gson GSON = (new GsonBuilder()).create();
    /**
     * The adapter is registered for String.class only. For an object with fields a = "" and b =
     * "x", this instance writes just b, because neither builder enables serializing nulls.
     */
    public static final Gson GSON_NO_EMPTY_STRING = (new GsonBuilder()).registerTypeAdapter(String.class, NON_EMPTY_STRING_SERIALIZER).create();

    private GsonHelper()
    {
    }

    /**
     * Catching Throwable covers a null jsonobject (NullPointerException), a JSON null value and a
     * non-numeric string such as "abc". In each of these cases i comes back unchanged.
     */
    public static int getInt(JsonObject jsonobject, String s, int i)
    {
        try
        {
            if (jsonobject.has(s))
            {
                i = jsonobject.get(s).getAsInt();
            }
        }
        catch (Throwable throwable)
        {
            // Falls back to the given default.
        }
        return i;
    }

    public static <T> T load(InputStream inputstream, Class<T> clazz)
    {
        InputStreamReader reader = IO.newReader(inputstream);
        try
        {
            // The finally block closes the reader whether parsing succeeds or throws, and a parse
            // failure still reaches the caller.
            return GSON.fromJson(reader, clazz);
        }
        finally
        {
            IO.closeNoThrow(reader);
        }
    }

    public static <T> void save(OutputStream outputstream, T t)
    {
        OutputStreamWriter writer = IO.newWriter(outputstream);
        try
        {
            GSON.toJson(t, writer);
        }
        finally
        {
            IO.closeNoThrow(writer);
        }
    }

    /**
     * getAsString also accepts numbers and booleans: 5 yields "5". An object or array value throws
     * inside the try, so the default is returned.
     */
    public static String getString(JsonObject jsonobject, String s, String defaultValue)
    {
        try
        {
            if (jsonobject.has(s))
            {
                defaultValue = jsonobject.get(s).getAsString();
            }
        }
        catch (Throwable throwable)
        {
            // Falls back to the given default.
        }
        return defaultValue;
    }

    public static float getFloat(JsonObject jsonobject, String s, float f)
    {
        try
        {
            if (jsonobject.has(s))
            {
                // A string value is parsed as well, so "1.5" yields 1.5f. "x" fails to parse and
                // keeps f.
                f = jsonobject.get(s).getAsFloat();
            }
        }
        catch (Throwable throwable)
        {
            // Falls back to the given default.
        }
        return f;
    }

}
