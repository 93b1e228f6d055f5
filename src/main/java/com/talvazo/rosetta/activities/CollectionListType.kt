/*
 * Gson type token that keeps ArrayList<CollectionClass> at runtime, so a JSON array parses into
 * that list.
 */
package com.talvazo.rosetta.activities

import com.talvazo.rosetta.pojo.CollectionClass
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

internal class CollectionListType : TypeToken<ArrayList<CollectionClass>>()
