/*
 * Holds a mutable business type id and name, starting at zero and empty.
 */
package com.talvazo.rosetta.pojo

class BusinessTypeClass {

    var businessTypeId = 0
    var businessTypeName = ""
}
