package com.pelronix.forsav2.pojo

/**
 * A list field that search looks at: the field's internal name (the record key) and its type.
 */
class SearchFilterPojo {
    var aType: String = ""
    var aFiedName: String = ""
}
