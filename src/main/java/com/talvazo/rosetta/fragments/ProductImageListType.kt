/*
 * Gson type token that keeps ArrayList<ProductImageClass>'s element type for JSON parsing.
 */
package com.talvazo.rosetta.fragments

import com.talvazo.rosetta.pojo.ProductImageClass
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class ProductImageListType : TypeToken<ArrayList<ProductImageClass>>()
