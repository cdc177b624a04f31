package com.renvivel.perfectlib.ph.database.ymk.sku;

/**
 * Package-private and empty: it declares no fields, constructors or methods.
 */
class SkuMarkerA {}
