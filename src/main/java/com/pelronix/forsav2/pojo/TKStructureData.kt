/*
 * Carries the parsed structure sync reply: a status code and, inside data, one list per structure
 * table. Tables that are read field by field map to typed row classes such as Field, Module or
 * MobileView. The others stay raw JsonObject rows, read by column name where they are used.
 * Nothing here checks, merges or orders the rows.
 */
package com.pelronix.forsav2.pojo

import com.google.gson.JsonObject
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid

/**
 * Reply of getStructureData: the rows of each structure table changed since the last sync.
 */
class TKStructureData {
    /**
     * Defaults to 0 when the reply has no statusCode, so a missing code and a literal 0 look the
     * same.
     */
    var statusCode: Int = 0
    /**
     * Stays null when the reply carries no data object, so callers must check it before reading
     * any table list.
     */
    var data: StructureData? = null

    /**
     * One list per structure table; a list the server leaves out is null.
     */
    class StructureData {
        var field: List<Field>? = null
        var module: List<Module>? = null
        /**
         * A JsonObject row keeps every column the server sent, so an added column needs no change
         * here, but a renamed one is only noticed where it is read by name.
         */
        var mobileForm: List<JsonObject>? = null
        var mobileFormField: List<MobileFormField>? = null
        var mobileFormSection: List<JsonObject>? = null
        var fieldType: List<JsonObject>? = null
        var fieldSubType: List<FieldSubType>? = null
        var fileSizeType: List<JsonObject>? = null
        var globalFileFormat: List<JsonObject>? = null
        var mobileFormTab: List<JsonObject>? = null
        var list: List<JsonObject>? = null
        var listValue: List<ListValue>? = null
        var fieldOption: List<FieldOption>? = null
        var fieldReaction: List<JsonObject>? = null
        var fieldList: List<JsonObject>? = null
        var fieldLookUpList: List<FiledLookUp>? = null
        var fieldLookUpAssignmentList: List<JsonObject>? = null
        var mobileView: List<MobileView>? = null
        var mobileViewTab: List<JsonObject>? = null
        var mobileViewListGroup: List<JsonObject>? = null
        var mobileViewList: List<MobileViewList>? = null
        var mobileViewListColumn: List<MobileViewListColumn>? = null
        var mobileViewListField: List<MobileViewListField>? = null
        var filter: List<JsonObject>? = null
        var filterCondition: List<JsonObject>? = null
        var filterConditionValue: List<JsonObject>? = null
        var filterFunction: List<JsonObject>? = null
        var filterFunctionFieldTypeMapping: List<JsonObject>? = null
        var condition: List<JsonObject>? = null
        var conditionFieldType: List<JsonObject>? = null
        var settings: List<JsonObject>? = null
        var careplanSettings: List<JsonObject>? = null
        var securityRole: List<JsonObject>? = null
        var securityViewRole: List<JsonObject>? = null
        var securityFormRole: List<JsonObject>? = null
        var securityFieldRole: List<JsonObject>? = null
        var triggerBuilder: List<JsonObject>? = null
        var triggerBuilderMapping: List<JsonObject>? = null
        var triggerAction: List<JsonObject>? = null
        var triggerOnType: List<JsonObject>? = null
        var mobileSubgrid: List<MobileSubgrid>? = null
        var mobileSubgridColumn: List<JsonObject>? = null
        var mobileSubgridField: List<MobileSubgridField>? = null
        var moduleCustomActivity: List<JsonObject>? = null
        var taskActions: List<JsonObject>? = null
        var moduleTaskAction: List<JsonObject>? = null
        var symbol: List<JsonObject>? = null
        /**
         * Typed so that subgrid role rows expose getIsDelete; IsEdit and IsDelete stay strings.
         */
        var securitySubgridRole: List<SecurityRoleForMobileSubgrid>? = null
        var organisation: List<JsonObject>? = null
        var globalSettings: List<JsonObject>? = null
        var saveOnType: List<JsonObject>? = null
        var userRoleMapping: List<JsonObject>? = null
        var emailTaggingSettings: List<JsonObject>? = null
        var emailTaggingFieldMapping: List<JsonObject>? = null
        var checkListExecutionSettings: List<JsonObject>? = null
        var subGridCoreFieldMapping: List<JsonObject>? = null
        var fieldQRCode: List<JsonObject>? = null
        /**
         * Reuses LoginResponse.Logins, the same row type that the login reply's logins member
         * carries.
         */
        var logins: List<LoginResponse.Logins>? = null
        var fixedListMasterChildAssignment: List<JsonObject>? = null
    }
}
