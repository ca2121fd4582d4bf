package com.pelronix.forsav2.pojo

/**
 * The rows of one group of a grouped lookup list ([subChild]) and, in step with them, whether each
 * is ticked ([isCheck]).
 */
class SubListArray {
    var subChild: ArrayList<LinkedHashMap<String, String>>? = null
    var isCheck: ArrayList<Boolean>? = null
}
