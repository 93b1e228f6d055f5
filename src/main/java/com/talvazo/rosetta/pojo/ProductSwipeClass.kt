/*
 * Carries a product search filter (text, collection, category, price range, diamond and gold
 * weight ranges, detail code, sort choice) between Android components as a Parcelable. The
 * no-argument constructor gives an empty filter, with blank strings and zero numbers.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order.
 * CREATOR is how the platform rebuilds the object.
 */
package com.talvazo.rosetta.pojo

import android.os.Parcel
import android.os.Parcelable

class ProductSwipeClass() : Parcelable {

var collectionName = ""
var categoryName = ""
var searchText = ""
var fromPrice = 0
var toPrice = 0
var diaWtFrom = ""
var diaWtTo = ""
var goldWtFrom = ""
var goldWtTo = ""
var detailCode = ""
var sortBy = 0


    /**
     * Reads fields in exactly the order writeToParcel writes them. Any mismatch would shift every
     * later value. The !! throws if a null string was read, which cannot happen for a parcel this
     * class wrote, since its fields are non-null.
     */
    constructor(parcel: Parcel) : this() {
        collectionName = parcel.readString()!!
        categoryName = parcel.readString()!!
        searchText = parcel.readString()!!
        fromPrice = parcel.readInt()
        toPrice = parcel.readInt()
        diaWtFrom = parcel.readString()!!
        diaWtTo = parcel.readString()!!
        goldWtFrom = parcel.readString()!!
        goldWtTo = parcel.readString()!!
        detailCode = parcel.readString()!!
        sortBy = parcel.readInt()
    }

    /**
     * Field order here is the wire format: three strings, two ints, five strings, one int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(collectionName)
        parcel.writeString(categoryName)
        parcel.writeString(searchText)
        parcel.writeInt(fromPrice)
        parcel.writeInt(toPrice)
        parcel.writeString(diaWtFrom)
        parcel.writeString(diaWtTo)
        parcel.writeString(goldWtFrom)
        parcel.writeString(goldWtTo)
        parcel.writeString(detailCode)
        parcel.writeInt(sortBy)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform can find it when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<ProductSwipeClass> {
        override fun createFromParcel(parcel: Parcel): ProductSwipeClass {
            return ProductSwipeClass(parcel)
        }

        override fun newArray(size: Int): Array<ProductSwipeClass?> {
            return arrayOfNulls(size)
        }
    }
}
