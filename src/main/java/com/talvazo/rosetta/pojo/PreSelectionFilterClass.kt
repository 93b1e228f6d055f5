/*
 * Groups filter choices: category, collection and sub-category lists, plus gold and diamond weight
 * ranges, into one Serializable object.
 */
package com.talvazo.rosetta.pojo

import java.io.Serializable
import java.util.ArrayList

class PreSelectionFilterClass : Serializable {

    var category = ArrayList<String>()
    var collection = ArrayList<String>()
    var subCategory = ArrayList<String>()
    var minMaxGoldWt = MinMaxGoldWt()
    var minMaxDiaWt = MinMaxDiaWt()

    /**
     * Java serialization of the outer object fails on any non-serializable field, so the nested
     * range classes also implement Serializable.
     */
    class MinMaxGoldWt:Serializable{
        var minGoldWt : Double?=null
        var maxGoldWt : Double?=null
    }

    class MinMaxDiaWt:Serializable{
        var minDiamondWt : Double?=null
        var maxDiamondWt : Double?=null
    }
}
