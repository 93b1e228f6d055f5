/*
 * Holds one ordered jewel item, whose fields Gson maps from PascalCase JSON keys through
 * @SerializedName. Every parameter has a default, so Kotlin supplies a no-argument constructor and
 * absent keys keep these defaults. isSelected has no annotation, so Gson reads and writes it under
 * its own field name.
 */
package com.talvazo.rosetta.pojo

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals and hashCode cover every property, isSelected included, so toggling
 * selection changes equality.
 */
data class SubProductClass(
        @SerializedName("DmndQly")
        var dmndQly: String = "",
        @SerializedName("GrossWt")
        var grossWt: Double = 0.0,
        @SerializedName("ItemSize")
        var itemSize: String = "",
        @SerializedName("JewelCode")
        var jewelCode: String = "",
        @SerializedName("JewelId")
        var jewelId: Int = 0,
        @SerializedName("MRP")
        var mRP: Double = 0.0,
        @SerializedName("MetalQly")
        var metalQly: String = "",
        @SerializedName("NetWt")
        var netWt: Double = 0.0,
        @SerializedName("OrderItemUniqueId")
        var orderItemUniqueId: String = "",
        @SerializedName("OrderUniqueId")
        var orderUniqueId: String = "",
        @SerializedName("StyleCode")
        var styleCode: String = "",
        @SerializedName("ColorStoneColorCode")
        var colorstonecolorcode: String = "",
        @SerializedName("StyleId")
        var styleId: Int = 0,
        @SerializedName("TotDiaPcs")
        var totDiaPcs: Int = 0,
        @SerializedName("TotDiaWt")
        var totDiaWt: Double = 0.0,
        var isSelected: Boolean = false
)
