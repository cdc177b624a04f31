/*
 * Provides extension helpers that convert between React Native bridge types and Kotlin or SDK
 * values. Reading helpers check map keys, map enum names back to constants, and turn
 * ReadableArrays into lists. applyIf lets a builder chain skip steps. Writing helpers turn SDK
 * result collections into Bundles, which Arguments.fromList or fromBundle convert into a
 * WritableArray or WritableMap for JavaScript.
 */
package com.dalbebex

import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.renvivel.perfectlib.LookInfo
import com.renvivel.perfectlib.ProductInfo
import com.renvivel.perfectlib.SkinCareProduct
import com.renvivel.perfectlib.SkuInfo
import com.renvivel.perfectlib.VtoPalette
import com.renvivel.perfectlib.VtoPattern
import kotlin.reflect.KClass

/**
 * True only when the key exists and its value is not JavaScript null; a key holding null gives
 * false.
 */
fun ReadableMap.hasNonNullValue(key: String) = hasKey(key) && !isNull(key)

/**
 * Throws NullPointerException when the value is null and IllegalArgumentException when the name
 * matches no constant, so init checks hasNonNullValue first.
 */
fun <T : Enum<T>> ReadableMap.getEnum(key: String, clazz: KClass<T>): T =
    java.lang.Enum.valueOf(clazz.java, getString(key)!!)

fun <T : Enum<T>> String.toEnum(clazz: KClass<T>): T = java.lang.Enum.valueOf(clazz.java, this)

/**
 * Returns the same receiver either way, so a false condition just skips the block and the chain
 * continues with the unchanged object.
 */
fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit) =
    if (condition) apply(block) else this

/**
 * Reads indices 0 through size() - 1 in order; an empty array gives an empty list.
 */
fun ReadableArray.toStringList() = (0 until size()).map(this::getString)

fun ReadableArray.toIntArray() = (0 until size()).map(this::getInt).toIntArray()

/**
 * Each throwable becomes its toString text under the same key, e.g. "a" to IOException("x") gives
 * "a": "java.io.IOException: x"; an empty map gives an empty WritableMap.
 */
fun Map<String, Throwable>.toWritableMap(): WritableMap = Arguments.fromBundle(
    bundleOf(*entries.map { Pair(it.key, it.value.toString()) }.toTypedArray())
)

/**
 * Each element becomes a Bundle with guid and name, and the thumbnail URL is sent under the key
 * "thumbnail".
 */
fun Collection<LookInfo>.toLookInfoWritableArray(): WritableArray = Arguments.fromList(
    map {
        bundleOf(
            "guid" to it.guid,
            "name" to it.name,
            "thumbnail" to it.thumbnailUrl
        )
    }
)

fun Collection<ProductInfo>.toProductInfoWritableArray(): WritableArray = Arguments.fromList(
    map {
        bundleOf(
            "guid" to it.guid,
            "name" to it.name,
            "thumbnail" to it.thumbnailUrl
        )
    }
)

fun Collection<SkuInfo>.toSkuInfoWritableArray(): WritableArray = Arguments.fromList(
    map {
        bundleOf(
            "guid" to it.guid,
            "name" to it.name,
            "thumbnail" to it.thumbnailUrl
        )
    }
)

fun Collection<VtoPalette>.toVtoPaletteWritableArray(): WritableArray = Arguments.fromList(
    map {
        // Each packed colour int becomes an uppercase hex string from its low 24 bits, e.g.
        // 0xFF3366CC gives "#3366CC"; the alpha byte is dropped.
        bundleOf(
            "guid" to it.guid,
            "colors" to it.colors.map { color ->
                String.format(
                    "#%02X%02X%02X",
                    color shr 16 and 0xff,
                    color shr 8 and 0xff,
                    color and 0xff
                )
            }
        )
    }
)

fun Collection<VtoPattern>.toVtoPatternWritableArray(): WritableArray = Arguments.fromList(
    map {
        bundleOf(
            "guid" to it.guid,
            "name" to it.name,
            "thumbnail" to it.thumbnailUrl
        )
    }
)

/**
 * Returns Bundles rather than a WritableArray and recurses into each item's nested products, so
 * the nesting depth follows the data and stops at empty product lists.
 */
fun Collection<SkinCareProduct>.toSkinCareProductBundleList(): List<Bundle> = map {

    val productList = it.products
    bundleOf(
        "brandName" to it.brandName,
        "productName" to it.productName,
        "productId" to it.productId,
        "imageUrl" to it.imageUrl,
        "skuType" to it.skuType,
        "actionUrl" to it.actionUrl,
        "products" to productList.toSkinCareProductBundleList()
    )
}
