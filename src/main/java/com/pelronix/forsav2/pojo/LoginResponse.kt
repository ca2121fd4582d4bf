package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply of the login call: the access token, the signed-in user and that user's login row.
 */
class LoginResponse {
    var statusCode: Int = 0
    var message: String? = null
    var accessToken: String? = null
    var userInfo: UserInfo? = null
    var logins: Logins? = null

    /**
     * The signed-in user (a Logins row with the user's email): [loginID] is the login itself,
     * [userID] the user record it is assigned to.
     */
    class UserInfo : Logins() {
        @SerializedName("Email")
        var email: String? = null
    }

    /**
     * A row of the Logins table.
     */
    open class Logins : Serializable {
        @SerializedName("LoginID")
        var loginID: String? = null
        @SerializedName("UserID")
        var userID: String? = null
        @SerializedName("UserName")
        var userName: String? = null
        @SerializedName("FirstName")
        var firstName: String? = null
        @SerializedName("LastName")
        var lastName: String? = null
    }
}
