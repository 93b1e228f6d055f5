/*
 * Holds app-wide shared state and small helpers in one companion object. The shared state is Glide
 * request options that initRequestOptions must build before use, a common Volley retry policy, and
 * lists, strings and positions that any caller can read and overwrite. The keyboard helpers hide
 * the soft input either once or on each touch of non-editable views in a layout tree. scaleImage
 * loads a bitmap, scales it to a target width and resizes a pager to the same size. The other
 * helpers pick a text size from the physical screen width, encode strings and read the login flag
 * from default preferences.
 */
package com.talvazo.rosetta.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.StrictMode
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatEditText
import androidx.preference.PreferenceManager

import com.android.volley.DefaultRetryPolicy
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talvazo.rosetta.R
import com.talvazo.rosetta.customautoscrollviewpager.AutoScrollViewPager
import com.talvazo.rosetta.pojo.BannerClass
import com.talvazo.rosetta.pojo.CollectionClass
import com.talvazo.rosetta.pojo.CustomMasterClass
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.ProductListClass

import java.net.URL
import java.util.NoSuchElementException

class CommonUtilities {
    companion object {
        /**
         * Only initRequestOptions assigns these four; reading any of them before that call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var glideReqOptBanner: RequestOptions
        lateinit var glideReqOptHomeCategory: RequestOptions
        lateinit var glideReqOptGrid300: RequestOptions
        lateinit var glideReqOptGrid500: RequestOptions
        var BaseDataUId=""
        var sizeProductListProductListFrag =""
        var sizeStyleDataProductListFrag =""
        var SizeStyleDataProductListFrag1 =""
        var sizeStockProductListFrag =""
        var lastClickedPosProductListFrag=0
        var lastClickedPosStockProductListFrag=0
        /**
         * Declared as var, so callers can replace these lists outright as well as mutate them;
         * they live as long as the process.
         */
        var bannerClassArrayList = arrayListOf<BannerClass>()
        var customMstClassArrayList = arrayListOf<CustomMasterClass>()
        var recommendedArrayList = arrayListOf<ProductListClass.Data>()
        var collectionClassArrayList = arrayListOf<CollectionClass>()
        var preLoadProductListFrag = arrayListOf<ProductListClass.Data>()
        var preLoadStockProductListFrag = arrayListOf<ProductClass>()
        var preLoadSalesPersonStockProductListFrag = arrayListOf<ProductClass>()
        var rosettaStockCount =""
        var myStockCount =""
        var makeToOrderCount ="Make To Order"
        var ReadyToShipCount ="Ready To Ship"
        var lastClickedTabPos=0
        /**
         * Volley policy with a 50000 ms timeout, zero retries and a backoff multiplier of 1, so
         * each request is tried once.
         */
        var defaultRetryPolicy = DefaultRetryPolicy(

                50000, 0, 1f

        )
        /**
         * Each option caches the decoded resource on disk and shows the given drawable both while
         * loading and when loading fails.
         */
        fun initRequestOptions(){
            glideReqOptBanner = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.banner_default_img).error(R.drawable.banner_default_img)
            glideReqOptHomeCategory = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.category_background).error(R.drawable.category_background)
            glideReqOptGrid300 = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.default_img_300).error(R.drawable.default_img_300)
            glideReqOptGrid500 = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.default_img_300).error(R.drawable.default_img_300)
        }

        /**
         * Returns a text size chosen from the screen's physical width in inches.
         */
        fun funGetTextSize(context: Context): Float {
            try {
                val w = context.resources.displayMetrics.widthPixels
                val h = context.resources.displayMetrics.heightPixels
                val dpi = context.resources.displayMetrics.xdpi
                val dpiy = context.resources.displayMetrics.ydpi

                // Width in inches is pixels divided by horizontal dots per inch, e.g. 1080 / 420 ≈
                // 2.57, which reaches the ≤ 3 branch and gives 14f.
                val width: Float = w / dpi

                // A width of 2 inches or less skips this branch and also gets 14f from the next
                // one; widths above 3 up to 5.5 all get 15f, and wider screens get 17f.
                return if (width <= 2.5 && width > 2) {
                    12f
                } else if (width <= 3) {
                    14f
                } else if (width <= 4) {
                    15f
                } else if (width <= 5) {
                    15f
                } else if (width <= 5.5) {
                    15f
                } else {
                    17f
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while reading the display metrics falls back to 14f.
                return 14f

            }

        }

        /**
         * Encodes only spaces, e.g. "a b" becomes "a%20b"; other characters that need URL escaping
         * pass through unchanged.
         */
        fun removeSpace(data: String): String {
            return data.replace(" ", "%20")
        }

        fun isValidEmail(charSequence: CharSequence): Boolean {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(charSequence.toString().trim { it <= ' ' }).matches()
        }

        fun hideSoftKeyboard(activity: Activity) {
            try {
                val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // With no focused view, the token of a fresh, unattached View is used instead;
                // flags 0 sets no hide restriction.
                inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken ?: View(activity)
                        .windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Walks the view tree recursively and gives every view except text fields and scroll views
         * a touch listener that hides the keyboard.
         */
        fun setHideKeyboardOnTouch(context: Context, view: View) {
            try {
                // Excluded views keep their own touch handling; a ScrollView is still a ViewGroup,
                // so its children are visited below.
                if (view !is EditText && view !is AppCompatEditText && view !is ScrollView) {
                    view.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            val inputMethodManager = context
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            // Returning false leaves the touch unconsumed, so normal clicks still work.
                            inputMethodManager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                            return false
                        }
                    })
                }
                // Recursion runs whether or not this group got a listener, so every descendant is
                // reached.
                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        val innerView = view.getChildAt(i)
                        setHideKeyboardOnTouch(context, innerView)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /** Base64 (no line breaks) of the text's UTF-8 bytes. */
        fun getBase64String(text: String): String =
            android.util.Base64.encodeToString(text.toByteArray(), android.util.Base64.NO_WRAP)

        /**
         * Logged in means a nonzero Int stored under "UserId" in default shared preferences; a
         * missing key reads as 0 and yields false.
         */
        fun checkForLogin(context: Context): Boolean {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            val userId = sp.getInt("UserId", 0)
            return if (userId == 0) {
                false
            } else {
                true
            }
        }
        /**
         * Exceptions are caught and printed below, so only throwables that are not Exceptions
         * leave this method.
         */
        @Throws(Throwable::class)
        fun scaleImage(urlStr:String,view: ImageView, viewPager: AutoScrollViewPager, requiredWidth: Int) {

            try {
                // Falls back to the bitmap already shown in the view when loading the URL fails
                val bitmap: Bitmap? = try {
                    // Replaces the calling thread's StrictMode policy with permitAll so the
                    // blocking download below is not flagged; the new policy stays in place after
                    // this call.
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    val url = URL(urlStr)
                    BitmapFactory.decodeStream(url.openConnection().getInputStream())
                } catch (e: Exception) {
                    (view.drawable as BitmapDrawable).bitmap
                }

                // decodeStream returns null for undecodable data; the exception thrown here is
                // caught by the outer catch and only printed.
                if (bitmap == null) {
                    throw NoSuchElementException("Can't find bitmap on given view/drawable")
                } else {

                    var imageHeight = bitmap.height
                    var imageWidth = bitmap.width
                    // One factor for both axes keeps the aspect ratio: a 1000x500 bitmap with
                    // requiredWidth 500 gives ratio 0.5 and a 500x250 result.
                    val ratio = requiredWidth.toFloat() / bitmap.width.toFloat()
                    val scaleX = requiredWidth.toFloat() / bitmap.width.toFloat()
                    val scaleY = requiredWidth.toFloat() / bitmap.height.toFloat()

                    val scaleSize = if (scaleX > scaleY) scaleY else scaleX

                    val matrix = Matrix()
                    matrix.postScale(ratio, ratio)
                    val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    imageHeight = scaledBitmap.height
                    imageWidth = scaledBitmap.width
                    val result = BitmapDrawable(scaledBitmap)
                    view.setImageDrawable(result)

                    // The pager takes the scaled bitmap's exact pixel size, so it matches the
                    // image now shown in the view.
                    val viewInitialParams = viewPager.layoutParams
                    viewInitialParams.width = imageWidth
                    viewInitialParams.height = imageHeight
                    viewPager.layoutParams = viewInitialParams

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
