package com.talvazo.rosetta.fragments

import com.talvazo.rosetta.pojo.SubProductClass
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 *  Group List Type
 */
//used to convert json to java.lang.reflect.Type
class GroupListType : TypeToken<ArrayList<SubProductClass>>()
