/*
 * Gson type token that keeps ArrayList<BannerClass> at runtime, so a JSON array parses into that
 * list.
 */
package com.talvazo.rosetta.activities

import com.talvazo.rosetta.pojo.BannerClass
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class BannerListType : TypeToken<ArrayList<BannerClass>>()
