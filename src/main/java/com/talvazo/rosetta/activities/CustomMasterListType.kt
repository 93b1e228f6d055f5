/*
 * Gson type token that keeps ArrayList<CustomMasterClass> at runtime, so a JSON array parses into
 * that list.
 */
package com.talvazo.rosetta.activities

import com.talvazo.rosetta.pojo.CustomMasterClass
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class CustomMasterListType : TypeToken<ArrayList<CustomMasterClass>>()
