package com.talvazo.rosetta.fragments

import com.talvazo.rosetta.pojo.SubProductClass
import com.google.gson.reflect.TypeToken

//used to convert json to java.lang.reflect.Type
class GroupListType2 : TypeToken<ArrayList<SubProductClass>>()
