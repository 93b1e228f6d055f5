/*
 * Groups helpers in a companion object: date parsing and day differences, random codes, string and
 * list conversions, currency and rounding formatters, and screen or toolbar measurements. Most
 * take plain values and return a new one; isTabletView instead changes the RecyclerView it is
 * given. The random helpers share one Random and the public vars DATA and N_DATA, so reassigning
 * either changes every later code. commonRoundValues takes its decimal count from CommonAPI,
 * chosen by one of three tag strings.
 */
package com.talvazo.rosetta.common

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.util.DisplayMetrics
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.R
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class CommonMethods {

    companion object {

        /**
         * Compared by equals in commonRoundValues; any string other than the first two,
         * strAmountRounded included, selects the amount precision.
         */
        val strMetalRounded = "strMetalRounded"
        val strDiamondRounded = "strDiamondRounded"
        val strAmountRounded = "strAmountRounded"

        var DATA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        var N_DATA = "0123456789"
        val random = Random()

        fun getBitmapAsByteArray(bitmap: Bitmap): ByteArray {
            val outputStream = ByteArrayOutputStream()
            // Quality 0 asks the JPEG encoder for its strongest compression, so the bytes are
            // small but lossy; the bitmap itself is unchanged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream)
            return outputStream.toByteArray()
        }

        fun getVerificationCode(text: String): String {
            // Keeps digits only, e.g. "Code: 48-21" becomes "4821"; text with no digits gives "".
            return text.replace("[^0-9]".toRegex(), "")
        }

        fun formatDateFormatting(
            inputFormat: String,
            outputFormat: String,
            inputDate: String
        ): String {

            // Only ParseException is caught; an invalid pattern throws IllegalArgumentException
            // here, before the try, and reaches the caller.
            val inFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
            val outFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
            var outPutDate: String = ""
            try {
                val date = inFormat.parse(inputDate)
                outPutDate = outFormat.format(date)
            } catch (e: ParseException) {
                // Unparseable input yields "" rather than an error, so callers must treat empty as
                // failure.
                outPutDate = ""
            }
            return outPutDate
        }

        fun getDateDiff(format: SimpleDateFormat, oldDate: String, newDate: String): Long {
            var diff: Long = 0
            try {
                // TimeUnit.convert truncates, so 36 hours gives 1 day, and a newDate earlier than
                // oldDate gives a negative count; any exception leaves 0.
                diff =
                    TimeUnit.DAYS.convert(
                        format.parse(newDate)!!.time - format.parse(oldDate)!!.time,
                        TimeUnit.MILLISECONDS
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return diff
        }

        fun String.removeSpace(): String {
            // Only spaces are encoded: "a b&c" becomes "a%20b&c", while toEncoded below escapes
            // every reserved character.
            return this.replace(" ", "%20")
        }

        fun randomAlphaNumeric(count: Int): String {
            // A count of 0 gives ""; a negative count makes the StringBuilder constructor throw.
            // Each character is drawn independently from DATA as it stands at the call.
            val builder = StringBuilder(count)
            for (i in 0 until count) {
                builder.append(DATA[random.nextInt(DATA.length)])
            }
            return builder.toString()
        }

        fun randomNumeric(count: Int): String {
            val builder = StringBuilder(count)
            for (i in 0 until count) {
                builder.append(N_DATA[random.nextInt(N_DATA.length)])
            }
            return builder.toString()
        }

        /**
         * Sets a 3-column grid when isTablet is true, else 2 columns, and attaches a new
         * GridSpacingItemDecoration on each call.
         */
        fun isTabletView(recyclerView: RecyclerView, context: Context) {
            if (isTablet(context)) {
                recyclerView.layoutManager = GridLayoutManager(context, 3)
                recyclerView.addItemDecoration(
                    GridSpacingItemDecoration(
                        spanCount = 5,
                        spacing = 0,
                        includeEdge = true
                    )
                )

            } else {
                recyclerView.layoutManager = GridLayoutManager(context, 2)
                recyclerView.addItemDecoration(
                    GridSpacingItemDecoration(
                        spanCount = 5,
                        spacing = 0,
                        includeEdge = true
                    )
                )
            }
        }

        fun isTablet(mContext: Context): Boolean {
            // Kotlin evaluates the infix and before ==, so the size bits are masked out first;
            // normal and small screens return false.
            val xlarge =
                mContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
            val large =
                mContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
            return xlarge || large
        }

        fun formattedCurrency(number: Double): String {
            // Locale("en", "in") uppercases the country to IN, giving Indian digit grouping:
            // 1234567.5 becomes "₹  12,34,567.5", with two spaces after the sign.
            return "₹  " + NumberFormat.getNumberInstance(Locale("en", "in")).format(number)
        }

        fun formattedOrderCurrency(code: String, number: Double): String {
            // roundToInt rounds halves up (2.5 to 3), clamps values beyond Int range and throws on
            // NaN; grouping then follows the device locale.
            return "" + NumberFormat.getNumberInstance(Locale.getDefault()).format(number.roundToInt())
        }

        fun arrayToCommaSeparatedStringForStringArray(stringArrayList: ArrayList<String>): String {
            var strCommaSeparated = ""
            for (strValue in stringArrayList) {
                // Emptiness of the result decides whether a comma is added, so a leading ""
                // element is absorbed: ["", "a"] gives "a", and an empty list gives "".
                strCommaSeparated = if (strCommaSeparated.isEmpty()) {
                    "" + strValue
                } else {
                    "$strCommaSeparated,$strValue"
                }
            }
            return strCommaSeparated
        }

        fun arrayToCommaSeparatedStringForIntArray(intArrayList: ArrayList<Int>): String {
            var strCommaSeparated = ""
            for (intValue in intArrayList) {
                strCommaSeparated = if (strCommaSeparated.isEmpty()) {
                    "" + intValue.toString()
                } else {
                    "$strCommaSeparated,$intValue"
                }
            }
            return strCommaSeparated
        }

        fun String.calculateFileSize():String{

            val file: File = File(this)

            // Integer division truncates to whole megabytes: a 1.9 MB file gives "1", and a
            // missing path gives "0" because File.length returns 0.
            val sizeInMb =file.length() /1024/1024

            return sizeInMb.toString()
        }

        fun <T> List<T>.toArrayList():ArrayList<T>{
            // Copies references into a new list, so later adds or removes on either list leave the
            // other alone, though the elements themselves stay shared.
            val arrayList = arrayListOf<T>()

            arrayList.addAll(this)

            return arrayList
        }

        fun String.toEncoded():String{
            // Uri.encode escapes everything except letters, digits and _-!.~'()*, so "a b/c"
            // becomes "a%20b%2Fc".
            return Uri.encode(this)
        }

        fun commonRoundValues(setFor: String, value: Double): Double {
            return if (setFor == strMetalRounded) {
                String.format(
                    Locale.US, "%." + CommonAPI.decimalForMetalWt + "f",
                    value
                ).toDouble()
            } else if (setFor == strDiamondRounded) {
                String.format(
                    Locale.US, "%." + CommonAPI.decimalForDiamondWt + "f",
                    value
                ).toDouble()
            } else {
                String.format(
                    Locale.US, "%." + CommonAPI.decimalForAmt + "f",
                    value
                ).toDouble()
            }

        }

        fun getScreenWidth(activity: Activity): Int {
            // Reports the current display size in pixels, so width and height swap when the device
            // rotates.
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        fun getScreenHeight(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

        fun getToolbarHeight(context: Context): Int {
            // Resolves actionBarSize from the current theme, giving 0 if the attribute is missing;
            // recycle must follow the read to return the TypedArray to its pool.
            val styledAttributes = context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.actionBarSize)
            )
            val toolbarHeight = styledAttributes.getDimension(
                0, 0f
            ).toInt()
            styledAttributes.recycle()
            return toolbarHeight
        }
    }

}
