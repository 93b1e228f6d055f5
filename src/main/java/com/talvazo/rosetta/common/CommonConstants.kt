/*
 * Holds app-wide values in one companion object: string keys and tags, user-facing messages,
 * captions, response field names and codes, and update-dialog text. Every member except three
 * Boolean flags is a const val, so its value is copied into each use at compile time and a change
 * takes effect only where that use is rebuilt. The three flags are plain mutable vars on a shared
 * object with no synchronization, so any code may read or flip them, and each starts false on
 * every process start.
 */
package com.talvazo.rosetta.common

/**
 * Members are reached through the companion, so no instance is needed to read them.
 */
class CommonConstants {
    companion object {
        /**
         * An Int, unlike the String RespCode111 below, so the two never compare equal even though
         * both read 111.
         */
        const val RequestCodeBarCode = 111
        const val LogTag = "<><><>"
        /**
         * Kept different from RequestCodeBarCode (111) so a receiver checking for one of the two
         * codes can tell them apart.
         */
        const val CallBackCartWish = 100
        /**
         * The first flag lacks the "is" prefix the other two use, so search for both spellings
         * when tracing filter state.
         */
        var filterShowingFgMyStockList = false
        var isFilterShowingFgProductList = false
        var isFilterShowingFgRetailerList = false

        const val CapVersion = "Version : "
        /**
         * Rupee sign plus one space; formattedCurrency in CommonMethods writes its own prefix,
         * with two spaces, instead of reading this.
         */
        const val Currency = "\u20b9 "
        const val UniqueAppKey = "YOUR_UNIQUE_APP_KEY"
        /**
         * Code that matches on these keys compares the string values, not the constant names, so
         * changing a value stops matches against text saved or sent under the old one.
         */
        const val KeyNotificationEnable = "NotificationEnable"
        const val KeyVibrateEnable = "VibrateEnable"
        const val KeySoundEnable = "SoundEnable"
        const val KeySoundUri = "SoundUri"
        const val KeyNotificationTone = "NotificationTone"
        /**
         * Values here follow no single pattern: some repeat the constant name with its "Key"
         * prefix and others drop it, so use the constant rather than retyping a literal.
         */
        const val KeyonFirstTime = "KeyonFirstTime"
        const val KeyUser_ParentId = "KeyUser_ParentId"
        const val KeyChangeMetalQly = "KeyChangeMetalQly"
        const val KeyChangeDiaQly = "KeyChangeDiaQly"
        const val KeyFCMId = "FCMId"

        /**
         * Plain English constants rather than string resources, so the Android resource system
         * does not translate them by locale.
         */
        const val MsgFName = "Please enter your first name."
        const val MsgLName = "Please enter your last name."
        const val MsgFullName = "Please enter your full name."
        const val MsgNewPassword = "Please enter your new password."
        const val MsgOldPassword = "Please enter your old password."
        const val MsgPasswordNotMatch = "New password and Confirmed password are not same."
        const val MsgEmailId = "Please enter your email id."
        const val MsgPassword = "Please enter your password."
        const val MsgConfirmPassword = "Please confirm your password."
        const val MsgChooseEmailOrContact = "Choose Either Email Id or Contact No."
        const val MsgContactNo = "Please enter your contact no"
        const val MsgCompanyName = "Please enter company name."
        const val MsgDesignation = "Please enter designation."
        const val MsgAddress = "Please enter your address."
        const val MsgCountry = "Please select your country"
        const val MsgBusinessType = "Please select your business type."
        const val MsgState = "Please enter your state."
        const val MsgCity = "Please enter your city."
        const val MsgPinCode = "Please enter pin code."
        const val MsgCorrectEmailId = "Please enter your correct email id."
        const val MsgMessage = "Enter your message"
        const val MsgEmailOrContact = "Please enter email id or contact no."
        const val MsgCorrectOTP = "Please enter correct OTP."
        const val MsgOTP = "Please enter OTP."
        const val MsgEnterSearch = "Please enter text to search."
        const val MsgAddedToCart = "Product added to Cart.."
        const val MsgWishListItemDeleted = "Product deleted successfully."
        const val MsgUserNotVerified = "User is Not Verified"
        const val MsgUserNotActive = "User is InActive"

        const val KeyIsVerified = "IsVerified"
        const val KeyVerificationCode = "VerificationCode"

        const val KeyPinCode = "PinCode"
        const val KeyCountryCode = "CountryCode"
        const val KeyBussinessType = "BussinessType"
        /**
         * Fragment tags; values mix snake_case and CamelCase, three keep a "Key" prefix, and
         * KeyUserDashboardFragment maps to "DashboardFragment", so match by value, not by name.
         */
        const val KeyMyProfileFragment = "my_profile_fragment"
        const val KeyWishListFragment = "WishListFragment"
        const val KeyOrderListFragment = "order_list_fragment"
        const val KeyAboutUsFragment = "about_us_fragment"
        const val KeyContactUsFragment = "ContactUsFragment"
        const val KeyMainFragment = "MainFragment"
        const val KeyUserDashboardFragment = "DashboardFragment"
        const val KeyCategoryListFragment = "CategoryListFragment"
        const val KeyCollectionFragment = "CollectionFragment"
        const val KeyCartFragment = "CartFragment"
        const val KeyLoginFragment = "LoginFragment"
        const val KeyRegistrationFragment = "RegistrationFragment"
        const val KeyForgotPasswordFragment = "ForgotPasswordFragment"
        const val KeyOtpVerificationFragment = "OtpVerificationFragment"
        const val KeyResetPasswordFragment = "ResetPasswordFragment"
        const val KeyChangePasswordFragment = "ChangePasswordFragment"
        const val KeyProductListFragment = "ProductListFragment"
        const val KeyRetailerListFragment = "retailer_list_fragment"
        const val KeyProductDetailFragment = "ProductDetailFragment"
        const val KeyRetailerProductListFragment = "KeyRetailerProductListFragment"
        const val KeyRetailerStyleProductDetailFragment = "RetailerStyleProductDetailFragment"
        const val KeyRetailerStyleDataProductFragment = "KeyRetailerStyleDataProductFragment"
        const val KeyRetailerStockProductDetailFragment = "RetailerStockProductDetailFragment"
        const val KeyNotificationFragment = "NotificationFragment"
        const val KeyRetailerMyStockProductFragment = "KeyRetailerMyStockProductFragment"
        const val KeyStockProductDetailFragment = "StockProductDetailFragment"
        const val KeyStockProductListFragment = "StockProductListFragment"
        const val KeySaleInvoiceFragment = "SaleInvoiceFragment"
        const val KeyMemoReturnInvoiceFragment = "MemoReturnInvoiceFragment"
        const val KeyRetailerOrderFragment = "retailer_order_fragment"
        const val KeyTabName = "TabName"
        /**
         * In this block only KeyUserPartyNo keeps its "Key" prefix in the value.
         */
        const val KeyGUID = "GUID"
        const val KeyUserName = "UserName"
        const val KeyUserId = "UserId"
        const val KeyUserTypeId = "UserTypeId"
        const val KeyUserType = "UserType"
        const val KeyUserCategoryId = "UserCategoryId"
        const val KeyCustomerCategoryId = "CustomerCategoryId"
        const val KeyUserPartyNo = "KeyUserPartyNo"
        const val KeyCompanyName = "CompanyName"
        const val KeyDesignation = "Designation"
        const val KeyCity = "City"
        const val KeyState = "State"
        const val KeyFirstName = "FirstName"
        const val KeyLastName = "LastName"
        const val KeyContactNo = "ContactNo"
        const val KeyAddress = "Address"
        const val KeyEmailId = "EmailId"
        const val KeyIsActive = "IsActive"

        /**
         * Display labels rather than identifiers, most containing spaces, so any comparison
         * against them must match case and spacing exactly.
         */
        const val KeyReadyToShip = "Ready To Ship"
        const val KeyMakeOrder = "Make To Order"
        const val KeyCompletedOrder = "Completed Order"

        const val KeyPendingOrder = "Pending Order"
        const val KeyMyStock = "My Stock"
        const val KeyRosettaStock = "Rosetta Stock"
        const val KeySalesPersonStock = "SalesPersonStock"

        /**
         * Numeric codes next to the Ready To Ship and Make To Order labels; nothing in this class
         * links a label to its number, so keep 1 and 2 distinct.
         */
        const val KeyReadyToShipValue = 1
        const val KeyMakeOrderValue = 2

        /*******************************************CAPTION***************************************************/
        const val CapIsFrom = "IsFrom"
        /**
         * Most values are the constant name minus "Cap"; CapIsFirstRun keeps the prefix, the BDD
         * entries also drop "BDD", and the add-to-cart and add-to-wish values are lower case.
         */
        const val CapIsFromProductList = "IsFromProductList"
        const val CapIsFromCategory = "IsFromCategory"
        const val CapIsFromRecommended = "IsFromRecommended"
        const val CapIsFromBestSeller = "IsFromBestSeller"
        const val CapIsFromSearch = "IsFromSearch"
        const val CapIsFromSplash = "IsFromSplash"
        const val CapIsFromNotification = "IsFromNotification"
        const val CapIsFromBanner = "IsFromBanner"
        const val CapIsFromCollection = "IsFromCollection"
        const val CapBDDMinRange = "MinRange"
        const val CapBDDMaxRange = "MaxRange"
        const val CapBDDDetailName = "DetailName"
        const val CapBDDDetailCode = "DetailCode"
        const val CapCategoryName = "CategoryName"
        const val CapCategoryNo = "CategoryNo"
        const val CapCollectionName = "CollectionName"
        const val CapCollectionNo = "CollectionNo"
        const val CapSearchText = "SearchText"
        const val CapIsFirstRun = "CapIsFirstRun"
        const val CapAddToCart = "addtocart"
        const val CapAddToWish = "addtowishlist"
        const val CapTitle = "Title"
        /**
         * A literal word, not null, so checking for it needs string equality.
         */
        const val CapNone = "None"

        const val NavigationTypes = "NavigationTypes"

        /*****************************************Response Data***************************************************/
        const val ResponseStatus = "ResponseStatus"
        /**
         * The codes are Strings, so compare them as text: "000" would not equal "0".
         */
        const val ResponseCode = "ResponseCode"
        const val ResponseData = "ResponseData"
        const val RespCode111 = "111"
        const val RespCode222 = "222"
        const val RespCode333 = "333"
        const val RespCode000 = "000"


        /*****************************************Fragment Caption********************************************************/
        const val str_hint_enter_otp = "str_hint_enter_otp"

        /*****************************************ERROR***************************************************/
        const val ErrorMsgSomethingWrong = "Something went wrong please try again!."


        /******Update App Dialog ***********/
        const val UpdateAppTitle = "Rosetta"
        const val UpdateAppMessage = "Please update to latest version to continue"
        const val UpdateAppBtnUpdate = "Update"
        const val UpdateAppBtnCancel = "Cancel"

        /** Play Store URL **/
        const val UpdateAppPlayStoreCheckUrl =
            "https://play.google.com/store/apps/details?id=com.talvazo.rosetta"
    }
}
