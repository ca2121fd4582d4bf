/*
 * Holds the app-wide constants: intent and bundle keys, SharedPreferences keys, SQLite table and
 * column names, date and time patterns, identifier strings matched against stored records,
 * user-facing message texts, request and status codes, and a few colours and sizes. Every field is
 * implicitly public, static and final, so a class reads them as CommonValues.NAME, or without the
 * prefix by implementing the interface. Most values are compile-time constants that the compiler
 * copies into each caller, so changing one means rebuilding every class that uses it. The colour
 * fields and the boxed Integer are instead set when the interface is first initialised. Several
 * names share the same text, so keys that look separate can collide.
 */
package com.pelronix.forsav2.webservice;

import android.graphics.Color;

import com.pelronix.forsav2.R;

/**
 * An interface is used only as a holder of constants. A class that implements it gets every name
 * in scope, and a field of the same name declared in that class hides the constant there.
 */
public interface CommonValues {
     /* Login Types*/
    String LOGINTYPE = "LoginType";
    /*Alert Message*/
    String ALERT_FOR_INSERT="Saved successfully ";
    /**
     * Both save messages end with a space, so text appended directly after them stays separated by
     * one space.
     */
    String ALERT_FOR_UPDATED="Updated successfully ";
    /**
     * The trailing space lets a field label follow the prefix directly: "Please enter " +
     * VAL_ERROR_EMAIL gives "Please enter valid email address ", keeping that constant's own
     * trailing space.
     */
    String ALERT_FOR_DYNAMIC_PREFIX="Please enter ";
    /*Invalid mail id alert*/
    String VAL_ERROR_EMAIL="valid email address ";
    /**
     * Unlike the save messages, this text has no trailing space, so anything appended after it
     * runs straight into "length".
     */
    String ALERT_FOR_FIELDLENGTH = "Value length is greater than field length";
    //Intent values
    String EDIT_FROM = "EditFrom";
    /**
     * The extra keys in this group are distinct strings, so they can all travel in one Intent
     * without overwriting each other.
     */
    String ADD_FROM = "AddFrom";
    String ADD_BUS_FROM = "ADD_BUS_FROM";
    String FROM_MODULE = "from_Module";
    /**
     * Starts with an underscore, so appending it to another key keeps the two parts apart, e.g.
     * "Status" + "_FRom_SubGrid" gives "Status_FRom_SubGrid".
     */
    String FROM_SUBGRID = "_FRom_SubGrid";
    /**
     * The mode values ADD, EDIT and VIEW are upper-case words and should be compared with equals.
     * A case-sensitive test will not match "Add" or "edit".
     */
    String ADD = "ADD";
    String EDIT = "EDIT";
    String VIEW = "VIEW";
    /*Subgrid passing*/
    String PASS_SUBGRID = "pass_subgrid";
    String PASS_CONTEXT_MENU = "ContextMenu";
    /**
     * PASS_ID and PASS_TAB_ID differ only in case ("pass_id" vs "Pass_tab"), and both remain
     * separate Bundle keys because Bundle keys are case-sensitive.
     */
    String PASS_ID = "pass_id";
    String PASS_TAB_ID = "Pass_tab";
    String PASS_MODULE = "pass_Module";
    String PASS_RECORD_NAME = "pass_record_name";
    String PASS_CHECKLIST = "pass_checklist";
    String PASS_LOOKUP_FIELD = "lookup_field";
    /**
     * PASS_MOBILE_VIEW ("Pass_mobile_view") and MOBILE_VIEW ("mobile_view") are different keys, so
     * a value put under one is not found under the other.
     */
    String PASS_MOBILE_VIEW = "Pass_mobile_view";
    String PASS_MULTIIMAGE_LIST = "MultiImageList";
    String PASS_CHECKLIST_ENTRY = "pass_checklist_entry";
    String SUBGRID_NEW_RECORD = "SubgridNewRecord";
    String SUBGRID_EDIT_ICON_RECORD = "SubgridEditIconRecord";
    //Values for Lookup feild passing
    String LOOKUP_PASSING_DATA = "Look_up_passing_value";
    /**
     * LOOKUP_PASSING_* and LOOKUP_PASS_* are four distinct strings, so the passing and pass pairs
     * can sit in the same Bundle without overwriting each other.
     */
    String LOOKUP_PASSING_BUNDLE = "Look_up_passing_bundle";
    String LOOKUP_PASS_DATA = "Look_up_pass_value";
    String LOOKUP_PASS_BUNDLE = "Look_up_pass_bundle";
    String LOOKUP_LOCAL_DATA = "setLookUpLocalData";

    /*Login details*/
    String LOGIN_TK = "12100000-0000-0000-0000-121000000001";
    /**
     * The three login-type identifiers share every character except the last, so a prefix or
     * partial match cannot tell them apart. Compare the whole string.
     */
    String LOGIN_OFFICE365 = "12100000-0000-0000-0000-121000000002";
    String LOGIN_WINDOWS_AD = "12100000-0000-0000-0000-121000000003";
    String G_SECRET_KEY = "YOUR_SECRET_KEY_";
    /**
     * Used as a table name. Renaming the value would stop lookups from finding rows already
     * written under the old name in an existing database.
     */
    String LOGIN_TABLE_NAME = "LoginInfo";
    /*Dateformat*/
    String TIME_FORAMT_HRS = "hh:mm";
    /**
     * HH gives a 24-hour clock, so 14:05:09 prints as "14:05:09". This differs from
     * TIME_FORAMT_HRS, which uses hh and gives "02:05" for the same time with no AM/PM marker.
     */
    String DATE_WTH_TIME_FORAMT_HRS = "dd-MM-yyyy HH:mm:ss";
    String DB_DATE_FORAMT = "yyyy-MM-dd";
    /**
     * hh is a 12-hour clock, so the aa marker is what keeps the time unambiguous: 14:05 formats as
     * "02:05 PM" (the marker text depends on the locale).
     */
    String DATETIME12HRS = "dd/MM/yyyy hh:mm aa";
    /**
     * With HH, midnight prints as "00:00" and 14:05 as "14:05". Parsing "24:00" with a non-lenient
     * SimpleDateFormat fails.
     */
    String DB_TIME_FORAMT_HRS = "HH:mm";
    String DATE_TIME_FORMAT_FOR_ORIGINAL = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the same pattern text as DATE_TIME_FORMAT_FOR_ORIGINAL, so values formatted with
     * either one are interchangeable.
     */
    String DATE_TIME_FORMAT_FOR_COMPLAINT_MIN = "yyyy-MM-dd HH:mm:ss";
    String DATE_TIME_FORMAT_VIEW = "yyyy-MM-dd HH:mm";
    /**
     * Identical to DB_DATETIME_FORAMT. SSS adds three millisecond digits, so 14:05:09 plus 7 ms
     * prints as "14:05:09.007".
     */
    String ORIGINAL_DATETIME_FORAMT = "yyyy-MM-dd HH:mm:ss.SSS";
    String ORIGINAL_DATE_FORAMT = "yyyy-MM-dd";
    String ORIGINAL_TIME_FORAMT = "HH:mm";
    String DB_DATETIME_FORAMT = "yyyy-MM-dd HH:mm:ss.SSS";
    String DATE_FORAMT = "dd-MM-yyyy";
    /**
     * kk counts hours 1 to 24, so midnight formats as "24:00:00" rather than "00:00:00", while
     * 14:05 still prints as "14:05:00".
     */
    String DATE_FORMAT_FROM_SERVER = "yyyy-MM-dd kk:mm:ss";
    /**
     * Has no separators and produces a fixed 17-character digit string (4+2+2+2+2+2+3), whose
     * lexical order matches time order.
     */
    String DATE_WTH_TIME_FORAMT_WITH_MILLI_SEC = "yyyyMMddHHmmssSSS";
    /**
     * Carries no year, so parsing a value with this pattern yields the default year of
     * SimpleDateFormat, not the current one.
     */
    String DB_TIME_DD_MM = "dd-MM";
    /**
     * Twelve-hour clock with seconds and an AM/PM marker: 14:05:09 prints as "02:05:09 PM" after
     * the day/month/year part.
     */
    String IMWall_DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm:ss aa";
    String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
    String DEFAULT_TIME_FORMAT = "HH:mm";
    String COPY_DATA = "CopyData";
    String GMT_DATE_TIME = "GMT_date_time";
    String LASTUPDATEDTIME = "Last_updated_time";

    String View_DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
    /**
     * The display patterns share the dd/MM/yyyy order, and View_DEFAULT_DATE_FORMAT holds the same
     * text as DEFAULT_DATE_FORMAT.
     */
    String View_DEFAULT_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * Adds seconds and three millisecond digits to the display date, e.g. time 14:05:09.007 prints
     * as "14:05:09.007".
     */
    String View_DEFAULT_DATE_TIME_FORMAT_seconds = "dd/MM/yyyy HH:mm:ss.SSS";

    //Image
    int View_Image_width = 120, View_Image_height = 120;

    //Activity Values
    String ACTIVITY_TASK_NAME = "TaskName";
    /**
     * Holds "RecordID", the same text as ENTITY_RECORD_ID, TASK_RECORD_ID, LIBRARY_RECORD_ID and
     * IMAGESVIDEOS_RECORD_ID. Putting two of these into one Bundle leaves only the last value.
     */
    String ACTIVITY_TASK_RECORD_ID = "RecordID";
    /**
     * "ModuleID" is also the value of ENTITY_MODULE_ID, TASK_MODULE_ID, LIBRARY_MODULE_ID and
     * IMAGESVIDEOS_MODULE_ID, so these keys address the same slot.
     */
    String ACTIVITY_TASK_MODULE_ID = "ModuleID";
    String ACTIVITY_TASK_DETAILS = "TaskDetails";
    String ACTIVITY_MOBILE_NO = "MobileNo";
    String ACTIVITY_PHONE_NO = "PhoneNo";
    String ACTIVITY_POSTAL_CODE = "PostalCode";
    String ACTIVITY_CITY = "City";
    String ACTIVITY_ADDRESS = "Address";
    String ACTIVITY_COMPANY_NAME = "CompanyName";
    String ACTIVITY_MESSAGE = "Message";
    String ACTIVITY_PHONE_MESSENGER = "PhoneMessenger";
    String ACTIVITY_EMPLOYER = "Employer";
    String ACTIVITY_BUSINESS_NAME = "BusinessName";
    String ACTIVITY_CUSTOMERS = "Customers";
    String ACTIVITY_FIRST_NAME = "FirstName";
    String ACTIVITY_SUR_NAME = "Surname";
    String ACTIVITY_EMAIL = "Email";
    String ACTIVITY_FAX_NUMBER = "FaxNumber";
    String ACTIVITY_COUNTY = "County";
    String ACTIVITY_CONTACT_NAME = "ContactName";
    String ACTIVITY_TASK = "Task";

    /*intent constants*/
    String MOBILE_FORM = "mobile_form";
    String MOBILE_FORM_FIELD = "mobile_form_field";
    String ENTITY_MODULE = "EntityModule";
    /**
     * Same text as ACTIVITY_TASK_RECORD_ID, so entity and activity extras written to one Intent
     * overwrite each other under this key.
     */
    String ENTITY_RECORD_ID = "RecordID";
    String ENTITY_MODULE_ID = "ModuleID";
    String MOBILE_VIEW_TAB_ITEM = "mobile_view_tab";
    String MOBILE_VIEW = "mobile_view";
    /**
     * A table name that is spelled differently from USERROLEMAPPING_TABLE. The two refer to
     * separate tables.
     */
    String SUBGRID_USER_ROLE_MAPPING_TABLE = "SecuritySubgridRole";
    String EditForm = "EditForm";

    /*Gloabal settings*/
    String Setting_ID = "88";

    //Tables for Change Data Capture files
    String TABLE_CHECKLIST = "Checklist";
    /**
     * These checklist table names are matched as plain text. SQLite treats table names without
     * regard to case, but Java String.equals does not, so comparisons in code must keep the exact
     * casing.
     */
    String TABLE_CHECKLISTENTRY = "ChecklistEntry";
    String TABLE_CHECKLISTENTRYCOMMENTS = "ChecklistEntryComments";
    String TABLE_CHECKLISTENTRYCORE_MULTIPLE = "ChecklistEntryCoreMultiple";
    String TABLE_CHECKLISTENTRYCORE_VALUES = "ChecklistEntryCoreValues";
    String TABLE_CHECKLISTENTRYQUES_ANSWER = "ChecklistEntryQuesAns";
    String TABLE_CHECKLISTENTRYQUES_MULTIPLE = "ChecklistEntryQuesMultiple";
    String TABLE_CHECKLISTENTRYQUES_SIGNATURES = "ChecklistEntryQuesSignatures";
    String TABLE_CHECKLISTENTRYSIGNATURES = "ChecklistEntrySignatures";
    /**
     * The stored name uses "CheckList" with a capital L and the spelling "Execution", unlike the
     * constant's name. Code comparing against it must use the value, not a name guessed from the
     * constant.
     */
    String TABLE_CHECKLISTEXCUTIONSETTINGS = "CheckListExecutionSettings";
    String TABLE_CHECKLISTFIELDS = "ChecklistFields";
    String TABLE_CHECKLISTFIELDTYPE = "ChecklistFieldType";
    String TABLE_CHECKLISTFIXEDLIST = "ChecklistFixedList";
    String TABLE_CHECKLISTHEADER = "ChecklistHeader";
    String TABLE_CHECKLISTKPIWEIGHTAGE = "ChecklistKPIWeightage";
    String TABLE_CHECKLISTQUESTIONS = "ChecklistQuestion";
    String TABLE_CHECKLISTQUESTIONSNOTES = "ChecklistNotes";
    String TABLE_CHECKLISTQUESTIONSRULES = "ChecklistQuesRules";
    String TABLE_CHECKLISTQUESTIONTYPE = "ChecklistQuestionType";
    String TABLE_MOBILELIBRARIES = "MobileLibraries";
    String TABLE_PUSHNOTIFICATIONS = "PushNotifications";

    /*Sub grid*/
    String SUBGRID_MODULE_ID = "SubGridModuleID";
    String SUBGRID_RECORD_ID = "SubGridRecordID";
    /**
     * The placeholder text is "N/A" with a slash. An equals check against "NA" will not match it.
     */
    String NA = "N/A";

    ////Images and video file
    String IMAGESVIDEOS = "ImagesVideos";
    //Table column
    String IMAGESVIDEOS_ID = "ImagesVideosID";
    /**
     * Column names of the ImagesVideos table. RecordID and ModuleID here are the same strings used
     * as intent keys elsewhere, so one literal serves both roles.
     */
    String IMAGESVIDEOS_NAME = "ImagesVideosName";
    String IMAGESVIDEOS_MODULE_INTERNAL_NAME = "ModuleInternalName";
    String IMAGESVIDEOS_RECORD_ID = "RecordID";
    String IMAGESVIDEOS_MODULE_ID = "ModuleID";
    String IMAGESVIDEOS_FILE_NAME = "ImageVideoFileName";
    String IMAGESVIDEOS_URI_PATH = "URIPath";
    String IMAGESVIDEOS_NOTES = "Notes";
    /**
     * The column is named "IsLocal"; the constant's name mixes cases but the stored column name is
     * exactly this text.
     */
    String IMAGESVIDEOS_IS_Local = "IsLocal";


    /*Login table column*/
    String BUSINESS_ID = "business_ID";
    /**
     * These identifiers are upper-case hex. String.equals is case-sensitive, so a lower-case copy
     * of the same identifier read from elsewhere matches only with equalsIgnoreCase.
     */
    String DEPARTMENT_ID = "FB22D19C-C9F4-4520-8606-725C3B16A729";
    String USER_MODULE_ID = "15100000-0000-0000-0000-151000000001";
    String JOB_TITLE_ID = "ABD62A84-DDD5-428C-8BBB-BD81C4CA4F2F";
    String SALUTATION_ID = "B176E971-81A8-4658-B5D4-EA95466A3681";
    String CONTACT_MODULE_ID = "365E6CA3-1DEF-4263-9DD0-DAA5CC2CCEF6";
    String CONTACT_MODULE_INTERNALNAME = "Contact";
    /**
     * "ContactName" is also the value of ACTIVITY_CONTACT_NAME and ContactName, so all three refer
     * to the same key or column.
     */
    String CONTACT_NAME = "ContactName";

    /*Task*/
    String TASK_MODULE_ID = "ModuleID";
    String TASK_RECORD_ID = "RecordID";
    String TASK_ID = "TaskID";
    /**
     * Two spellings exist for the task status and priority keys ("TaskStatusID"/"StatusID",
     * "TaskPriority"/"Priority"). They do not match each other, so each reader must use the
     * spelling its data source writes.
     */
    String TASK_STATUS = "TaskStatusID";
    String TASK_STATUS_1 = "StatusID";
    String TASK_DUE_ON = "DueOn";
    String TASK_START_ON = "StartOn";
    String TASK_PRIORITY = "TaskPriority";
    String TASK_PRIORITY_1 = "Priority";
    String TASK_DETAILS = "TaskDetails";
    String TASK_NAME = "TaskName";
    /**
     * Unlike most keys here, this value contains a space, so it cannot be used unquoted as an SQL
     * identifier.
     */
    String TASK_MODULE = "Task Module";
    String SUBGRID_TASK_MODULE_ID = "15100000-0000-0000-0000-151000000009";
    String TASK = "Task";

    String TASK_AUTO_TASK = "IsAutoTask";
    /**
     * Upper-case identifier strings, compared with exact text. See the note on case-sensitive
     * matching above.
     */
    String TASK_STATUS_VALUE = "966FC60D-46FE-4EE8-A5C6-B03450649FF0";
    String TASK_PRIORITY_VALUE = "80216DF3-ED08-431C-8EB3-5CD18B279807";
    /*Departments*/
    String DEPARTMENT = "Department";
    /**
     * "Job Title" contains a space, while DEPARTMENT and SALUTATION are single words.
     */
    String JOB_TITLE = "Job Title";
    String SALUTATION = "Salutation";

    /*Device types*/
    String IsMobile = "M";
    /**
     * Device kinds are one-letter codes, "M" and "T". A comparison must use the same case, since
     * "m" will not match.
     */
    String IsTablet = "T";
    String UDID = "UDID";
    String DEVICE_NAME = "device_name";
    //Rich Text Editor
    String RICHTEXTPASS = "RICHTEXTPASS";
    String RICHTEXTVALUE = "RICHTEXTVALUE";
    /**
     * An intent action string. Matching an intent filter needs this exact text.
     */
    String RICHTEXTINTENTACTION = "com.pelronix.tkv2.project.action.rich_text";
    /*Mobile ID and Fixedlists*/
    String PASS_FORM_ID = "AssociatedMobileFormID";
    /**
     * Keys naming the mobile and tablet form associations. They are distinct, so both can be read
     * from the same record or Bundle.
     */
    String PASS_TABLET_ID = "AssociatedTabletFormID";
    String YesNoID = "80000000-0000-0000-0000-800000000111";

    String Type_TWOOPTION = "TwoOptions";
    /**
     * Type names compared as text. Type_IMAGE holds the same "Image" as IMAGE and the Image
     * constant, so all three compare equal.
     */
    String Type_IMAGE = "Image";
    String Type_QR_CODE_IMAGE = "QRCode";
    /**
     * "QRCodeURL" is also the value of QRCode_suffix, so the subgrid QR type name and the suffix
     * are the same string.
     */
    String Type_QR_CODE_IMAGE_SUBGRID = "QRCodeURL";
    String Type_FIXEDLIST = "FixedList";
    String Type_LOOKUP = "Lookup";
    String TYPE_MultiLine = "MultiLine";
    /**
     * TYPE_Percentage and Percentage both hold "Percentage".
     */
    String TYPE_Percentage = "Percentage";
    String TYPE_DecimalNumbers = "DecimalNumbers";
    String TYPE_Currency = "Currency";
    String TYPE_SingleLine = "SingleLine";

    /*Field Type*/
    String SignatureTypeID = "17100000-0000-0000-0000-171000001100";
    /**
     * The field type identifiers share a common prefix and differ only in their last digits.
     * Compare whole strings rather than prefixes.
     */
    String MultiLineTypeID = "17100000-0000-0000-0000-171000000200";
    String SingleLineTypeID = "17100000-0000-0000-0000-171000000100";
    String IMAGE_LABEL = "17100000-0000-0000-0000-171000001700";
    String NON_EDITABLE_LABEL = "17100000-0000-0000-0000-171000001500";
    String DocumentTypeID = "17100000-0000-0000-0000-171000001200";
    String ImageTypeID = "17100000-0000-0000-0000-171000001400";
    String TwoOptionTypeID = "17100000-0000-0000-0000-171000000500";
    String LookupTypeID = "17100000-0000-0000-0000-171000000400";
    /**
     * Same value as FIXEDLIST_TYPE_ID, so either constant identifies fixed-list fields.
     */
    String FixedListTypeID = "17100000-0000-0000-0000-171000000300";
    String QRCodeTypeID = "17100000-0000-0000-0000-171000001800";
    String DateTimeTypeID = "17100000-0000-0000-0000-171000000800";
    /*Field Subtypes*/
    String QRCodeSubTypeID = "18100000-0000-0000-0000-181000001802";
    /**
     * The two image label layout identifiers differ only in their final digit and use a different
     * prefix from the field subtype identifiers.
     */
    String ImageLabel_ShowFullImage = "30000000-0000-0000-0000-300000002003";
    String ImageLabel_FitCenter = "30000000-0000-0000-0000-300000002001";
    String DECIMAL_FIELDSUBTYPEID = "18100000-0000-0000-0000-181000000605";
    String DropDownSubTypeID = "18100000-0000-0000-0000-181000000504";
    /**
     * The upper-case "TIME" differs from Time_ChechlistCore ("Time") and TimeOnly, so these do not
     * match under equals.
     */
    String TIME = "TIME";

    /*Table Name */
    String SYNC_TYPE = "syncType";
    String PUSHTOKENID = "PushTokenID";
    /**
     * The map search keys hold "Destination" and "Origin". The latitude and longitude keys are
     * lower-case words.
     */
    String DESTINATION_SEARCH = "Destination";
    String STARTINGPOINT_SEARCH = "Origin";
    String PLACE_NAME = "place_name";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String CallMessengerModuleID = "CallMessengerModuleID";
    /**
     * The value "LogCalls" is unrelated to the constant's name. Code must use the value when it
     * looks up the call log.
     */
    String Forsa_CallLog = "LogCalls";
    /**
     * Table names used in queries. Changing a value here without migrating the database would
     * point queries at a table that does not exist.
     */
    String MODULE_TABLE_NAME = "Module";
    String SETTINGS_TABLE_NAME = "Settings";
    String GLOBALSETTING_TABLE = "GlobalSettings";
    String LIBRARY_MODULE_ID = "ModuleID";
    String LIBRARY_RECORD_ID = "RecordID";
    String FIELD_LIST_TABLE_NAME = "FieldList";
    String FIELD_SUB_TYPE_TABLE_NAME = "FieldSubType";
    String FIELD_TYPE_TABLE_NAME = "FieldType";
    String FIELD_TABLE_NAME = "Field";
    String FIELD_OPTION_TABLE_NAME = "FieldOption";
    String FIXEDLISTMASTERCHILD_TABLE = "FixedListMasterChildAssignment";
    String LIST_TABLE_NAME = "List";
    String LIST_VALUE_TABLE_NAME = "ListValue";
    String FIELD_LOOK_UP_TABLE_NAME = "FieldLookup";
    String REACTION_TABLE = "Reaction";
    String FIELD_REACTION_TABLE = "FieldReaction";
    String REACTION_HISTORY_TABLE = "ReactionHistory";
    /**
     * A long table name that is matched as exact text, including the "LookUp" casing, which
     * differs from FIELD_LOOK_UP_TABLE_NAME ("FieldLookup").
     */
    String FIELD_LOOK_UP_FIELD_ASSIGNMENT_TABLE_NAME = "FieldLookUpFieldAssignment";
    String FILE_SIZE_TYPE_TABLE_NAME = "FileSizeType";
    String GLOBAL_FILE_FORMAT_TABLE_NAME = "GlobalFileFormat";
    String FieldQRCode_TABLE = "FieldQRCode";
    String MOBILE_FORM_TABLE_NAME = "MobileForm";
    String MOBILE_FORM_TAB_TABLE_NAME = "MobileFormTab";
    String MOBILE_FORM_SELECTION_TABLE_NAME = "MobileFormSection";
    String MOBILE_FORM_FIELD_TABLE_NAME = "MobileFormField";
    String SECURITY_ROLE_TABLE = "SecurityRole";
    String SECURITY_FORM_ROLE_TABLE = "SecurityFormRole";
    String SECURITY_FIELD_ROLE_TABLE = "SecurityFieldRole";
    String SECURITY_VIEW_ROLE_TABLE = "SecurityViewRole";
    /**
     * Checklist key names. CHECKLISTID is "ChecklistID", distinct from TABLE_CHECKLIST
     * ("Checklist").
     */
    String CHECKLISTNAMEKEY = "ChecklistName";
    String CHECKLISTLISTNUMBERKEY = "ListNumber";
    String CHECKLISTID = "ChecklistID";
    String GLOBALSETTING_OBJECT = "globalsettings";
    String SCREEN = "SCREEN";
    String Checklist_Complete = "ChecklistComplete";
    String Checklist_Save = "ChecklistSave";
    /**
     * Holds the same "Today"/"Earlier" text as Notification_Today and Notification_Earlier, so the
     * two pairs compare equal.
     */
    String CURRENT_NOTIFICATION = "Today";
    String EARLIER_NOTIFICATION = "Earlier";
    /**
     * A display label, not a number. Parsing it as an integer throws NumberFormatException because
     * of the "+".
     */
    String MORE_NOTIFICATION = "99+";

    /*SQLite methods*/
    String MULTI_SELECT = "multi_select";

    /*SharedPreferanced Keys*/

    String USERNAME = "login_username";
    /**
     * Preference keys under which saved values are read back. Changing one of these strings makes
     * values saved under the old key unreachable after an update.
     */
    String PASSWORD = "login_password";
    String SITE_URL = "login_siteURL";
    String TicketPassID = "ticket_pass_id";
    String LOGIN_STATUS = "login_status";
    String REMEMBER_STATUS = "remember_status";
    /**
     * USER_OBJECT ("User_object") and LOGIN_OBJECT ("Login_object") are separate keys.
     */
    String USER_OBJECT = "User_object";

    /*Menu Items ID*/
    String Menu_Forsa_FlexTime_ID = "Forsa_flex";


    //Http Server communications
    // Intent com.pelronix.tkv2.project extras
    String DOWNLOAD_TYPE = "download_type";
    /**
     * DOWNLOAD_TYPE, FILE_TYPE and FILES are distinct extra keys, so all three can be carried
     * together.
     */
    String FILE_TYPE = "file_type";
    String FILES = "files";
    /**
     * The download states are the strings "0" to "3" in order of progress. Compare them with
     * equals; code needing a numeric order must parse them first.
     */
    String DEFAULT_FILEDOWNLOAD = "0";
    String PROGRESS_FILEDOWNLOAD = "1";
    String SUCCESS_FILEDOWNLOAD = "2";
    String FAILURE_FILEDOWNLOAD = "3";

    /*****Broad casting******/
    String BROADCAST_SYNC_WORK_STATUS = "TKV2_BROADCAST_SYNC_WORK_STATUS";
    // Name of the SQLite database file
    String DATABASE_NAME = "tk_v2.db";
    /**
     * The yes and no answer identifiers differ only in their last digit.
     */
    String CHECKLISTQUESTIONYESID = "20000000-0000-0000-0000-100000000001";
    String CHECKLISTQUESTIONNOID = "20000000-0000-0000-0000-100000000002";

    /*Rules*/
    String CHECKLISTQUESTION_RULES101 = "92000000-0000-0000-0000-800000000101";
    /**
     * The ten rule identifiers share one prefix, and their final three digits run from 101 to 110
     * in step with the constant names.
     */
    String CHECKLISTQUESTION_RULES102 = "92000000-0000-0000-0000-800000000102";
    String CHECKLISTQUESTION_RULES103 = "92000000-0000-0000-0000-800000000103";
    String CHECKLISTQUESTION_RULES104 = "92000000-0000-0000-0000-800000000104";
    String CHECKLISTQUESTION_RULES105 = "92000000-0000-0000-0000-800000000105";
    String CHECKLISTQUESTION_RULES106 = "92000000-0000-0000-0000-800000000106";
    String CHECKLISTQUESTION_RULES107 = "92000000-0000-0000-0000-800000000107";
    String CHECKLISTQUESTION_RULES108 = "92000000-0000-0000-0000-800000000108";
    String CHECKLISTQUESTION_RULES109 = "92000000-0000-0000-0000-800000000109";
    String CHECKLISTQUESTION_RULES110 = "92000000-0000-0000-0000-800000000110";

    /**
     * A fixed identifier compared as text against stored module identifiers.
     */
    String ALL_MODULE_ID = "20100000-0000-0000-0000-201000000101";
    /*Intent References*/
    String IS_LOG_OUT = "isLogOut";
    /**
     * LOGOUT has the same text as Sub_Menu_Logout, so a menu title and this value compare equal.
     */
    String LOGOUT = "Logout";
    // Message types
    int MESSAGE_STATE_CHANGE = 1;
    /**
     * Distinct ints 1 to 5. Because they are compile-time constants, they can serve as case labels
     * in a switch on a message code.
     */
    int MESSAGE_READ = 2;
    int MESSAGE_WRITE = 3;
    int MESSAGE_DEVICE_NAME = 4;
    int MESSAGE_TOAST = 5;
    /**
     * TOAST is a lower-case key. It is separate from the MESSAGE_TOAST code, which is the int 5.
     */
    String TOAST = "toast";

    /*Notification types*/
    String Notification_TASK = "101";
    /**
     * The task notification codes "101" to "105" overlap with the IMWall record codes "101" to
     * "104". A code alone cannot tell which group it came from without other context.
     */
    String Notification_TASK1 = "102";
    String Notification_TASK2 = "103";
    String Notification_TASK3 = "104";
    String Notification_TASK4 = "105";
    String IMWall_screen_show = "IMWall_screen_show";
    /**
     * The foreground and background sync argument keys differ only by the "fore_" prefix.
     */
    String ARG_START_BACK_SYNC = "start_back_sync";
    String FORE_ARG_START_BACK_SYNC = "fore_start_back_sync";
    String IS_FIRST_SYNC = "isFirstSync";
    String IS_NOTIFI_SYNC = "isNotifiSync";
    /**
     * A notification channel identifier. On Android 8 and later, a different ID creates a separate
     * channel rather than renaming this one, while CHANNEL_NAME is only the label shown to users.
     */
    String APP_NOTIFICATION_CHANNEL_ID = "tkv2";
    String CHANNEL_NAME = "Tkv2 Notifications";
    /**
     * Same text as Trigger_Concat, so either name matches the concat action.
     */
    String CONCATACTION_BUILDER = "ConcatAction";
    String ActionPopupForm = "FormPopup";
    String ActionPopupSave = "SavePopup";
    String AddForm = "AddForm";

    /*Table columns*/
    String DATA_FROM = "FROM";
    /**
     * DATA_FROM is the upper-case "FROM". As an SQL identifier it would clash with the keyword
     * unless quoted.
     */
    String NAVIGATION_SELECTED_MENU = "NAVIGATION_SELECTED_MENU";
    String SPINNER = "Spinner";
    String EDITTEXT = "EditText";
    String MENU_ITEM = "menu";
    /**
     * The second table name is spelled "ConnnectionLogDetails" with three n's. Queries must use
     * this exact text.
     */
    String LOG_TABLE_NAME = "LogDetails";
    String CON_LOG_TABLE_NAME = "ConnnectionLogDetails";
    /**
     * Lower-case preference key, distinct from ST_SYNC_INTERVAL ("Sync Interval") and
     * FORE_SYNC_INTERVAL. Values saved under one are not seen under the others.
     */
    String SYNC_INTERVAL = "sync_interval";
    long CLICK_TIME_INTERVAL = 1000; //no more than one action per second
    String SYNC_SWITCH_STATE = "sync_switch_state";
    /**
     * Millisecond values: 15 * 1000 = 15000, 30 * 1000 = 30000 and 60 * 1000 = 60000. The products
     * are computed as int and widened to long, which fits easily.
     */
    long SYNC_IN_15S = 15 * 1000;
    long SYNC_IN_30S = 30 * 1000;
    long SYNC_IN_MS = 60 * 1000;
    /**
     * Evaluates to 60. SYNC_INTERVAL_MINS below evaluates to 1, so the two express one minute in
     * different units.
     */
    long SYNC_INTERVAL_MILLIS = 1 * 60;
    long SYNC_INTERVAL_MINS = 1 * 1;
    /**
     * Database version number set to 1.
     */
    int DBVERSION = 1;
    //Tab Item tags
    String TAB_ITEM = "Tab";
    /**
     * TAB_ITEM and TAB_POS are separate tag keys ("Tab", "Tabpos").
     */
    String TAB_POS = "Tabpos";
    String BARCODE_STATUS = "BarCodeStatus";
    String BARCODE_ADDRESS = "BarcodeAddress";
    /*Fixed List*/
    String FIXEDLIST_TYPE_ID = "17100000-0000-0000-0000-171000000300";
    /**
     * A request code distinct from the other codes here (20, 123, 210, 211, 321, 532). All fit in
     * 16 bits, so they are accepted where the platform restricts request codes to the lower 16
     * bits.
     */
    int CUSTOM_REQUEST_CODE = 532;
    String DUBLIN = "Dublin";
    /**
     * Coordinates are kept as strings and need Double.parseDouble before use: 53.34662 is north
     * latitude, and the negative -6.268798 is a longitude west of Greenwich.
     */
    String DUBLIN_LATITUDE = "53.34662";
    String DUBLIN_LONGITUDE = "-6.268798";

    /**
     * A compile-time boolean, so code guarded by if (STORE_LOG) is compiled in or out as a whole
     * depending on this value.
     */
    boolean STORE_LOG = true;
    //Database Constants
    int DB_RAW_RESOURCES_ID = R.raw.tk_v2;
    String DYNAMIC_LOOKUP_LIST = "DynamicLookupList";
    /**
     * IMAGE_PATH and IMAGE_PATHS differ by one letter, so a typo silently reads the wrong extra
     * and gets no value.
     */
    String IMAGE_PATH = "img_path";
    String IMAGE_PATHS = "img_paths";
    String IMAGE_URI = "img_uri";
    String IMAGE_URL = "img_url";
    String IMAGE_BITMAP = "img_bitmap";
    String IMAGE_TYPE = "img_type";
    String IMAGE_POSITION = "img_pos";
    /**
     * Identifiers for requests to takeNotes photos and files
     */
    int REQUEST_CODE_TAKE_PHOTO = 210;
    /**
     * Photo and gallery request codes are 210 and 211. Each result handler must check for its own
     * code, because these two are adjacent.
     */
    int REQUEST_CODE_TAKE_GALLERY = 211;
    /**
     * Permission request codes 123 and 321 (file picker) are distinct from the activity request
     * codes.
     */
    int RC_PHOTO_PICKER_PERM = 123;
    String CAREPLAN_SETTINGS_TABLE_NAME = "CarePlanSettings";
    /*Table columns*/
    String DYNAMICLIST_VIEW = "DynamicListView";
    /**
     * DOCUMENTS is plural ("Documents"), while Document is singular. The two do not compare equal.
     */
    String DOCUMENTS = "Documents";
    String IMAGE = "Image";
    String DYNAMIC_LINKED_SUBGRID_LIST = "LinkedSubgridList";
    int RC_FILE_PICKER_PERM = 321;
    String FIELD = "Field";
    String COMMON_ITEMS = "is_ShowCommonItems";
    String BUSINESS_TABLE_NAME = "Business";
    /**
     * Holds the same "Business" text as BUSINESS_TABLE_NAME.
     */
    String BusinessInternalName = "Business";
    String USER_LIST_TABLE_NAME = "User";
    String CONTACTS_TABLE_NAME = "Contact";
    /**
     * Holds the same "Contact" text as CONTACTS_TABLE_NAME and CONTACT_MODULE_INTERNALNAME.
     */
    String ContactInternalName = "Contact";
    String ContactID = "ContactID";
    String ORGANISATION_TABLE = "Organisation";
    String SYMBOL_TABLE = "Symbol";
    String BLOCK_SENDERS_MODULE_ID = "EntityModuleID";
    String BLOCK_SENDERS_MODULE_NAME = "BlockedSenders";
    /*IMWall*/
    String TABLE_IMWALL = "IMWall";
    /**
     * "IMWallView" differs from the table name "IMWall" held by TABLE_IMWALL and IMWALL.
     */
    String IMWallIntenalName = "IMWallView";
    String IMWall_RECORD_CREATED = "101";
    /**
     * IMWall record and action codes are strings, compared with equals. "101" to "106" skip "105",
     * and the field-update code "121" falls outside that run.
     */
    String IMWall_RECORD_UPDATED = "102";
    String IMWall_RECORD_ASSIGNED = "103";
    String IMWall_RECORD_SHARED = "104";
    String IMWall_RECORD_Notify = "106";
    String IMWall_COMMENT_ACTION_TYPE = "301";
    String IMWall_FILE_ACTION_TYPE = "302";
    String IMWall_IMAGE_ACTION_TYPE = "304";
    String IMWall_VIDEO_ACTION_TYPE = "305";
    String IMWall_SHARE_POINT_ACTION_TYPE = "401";
    String IMWall_CALENDER_UPDATED = "201";
    String IMWall_FIELD_UPDATED = "121";
    /**
     * Audit field names, matching FromSharedWith's "SharedWith" text and ASSIGNEDTO's
     * "AssignedTo".
     */
    String IMWall_FIELD_AUDIT_ASSIGNED_TO = "AssignedTo";
    String IMWall_FIELD_AUDIT_SHARED_WITH = "SharedWith";
    String IMWall_FIELD_AUDIT_NOTIFY_TO = "NotifyTo";
    /**
     * Audit phrases carry a space on each side so they sit between a field name and a value:
     * "Status" + " changed to " + "Open" gives "Status changed to Open".
     */
    String IMWall_AUDIT_TWOOPTIONS_CONTENT = " changed to ";
    /**
     * Ends with a newline, so text appended after it starts on a new line.
     */
    String IMWall_AUDIT_MULTITEXT_CONTENT = " updated... \n";
    String IMWall_AUDIT_LOOKUPFULL_CONTENT = " changed to ";
    String IMWall_AUDIT_LOOKUPLITE_CONTENT = " changed to ";
    String IMWall_AUDIT_SUBGRID_CONTENT = " subgrid updated ";
    String IMWall_AUDIT_OTHERS_CONTENT = " changed to ";
    String IMWall_AUDIT_DATETIME_CONTENT = " updated to ";
    String IMWall_AUDIT_NUMERIC_CONTENT = " updated to ";
    String IMWall_AUDIT_SINGLETEXT_CONTENT = " has been changed to ";
    String IMWall_AUDIT_SHARED_CONTENT = " is shared with ";
    String IMWall_AUDIT_NOTIFIED_CONTENT = " is notify to ";
    String IMWall_AUDIT_ASSIGNED_CONTENT = " is assigned to ";
    String IMWall_AUDIT_FIXEDLIST_CONTENT = " updated to ";
    String IMWall_AUDIT_DOCUMENT_CONTENT = " link updated ";
    String IMWall_AUDIT_IMAGEVIDEOS_CONTENT = " updated ";
    /**
     * Leading and trailing spaces allow direct concatenation, e.g. "Phone" + " field is cleared "
     * gives "Phone field is cleared ".
     */
    String IMWall_AUDIT_DELETE_CONTENT = " field is cleared ";
    /**
     * A path beginning with a slash. Joining it to a base URL that already ends in "/" gives a
     * double slash unless one is trimmed.
     */
    String IMWall_SIGNALR_URL = "/TKv2chatHub";
    /**
     * A comma-separated list of 22 lower-case extensions without dots or spaces. Splitting on ","
     * gives whole tokens, and an upper-case extension needs lower-casing before an exact match.
     */
    String IMWall_SUPPORTED_FILE_FORMAT = "jpg,png,gif,jpeg,mp4,docx,doc,ppt,pdf,xls,xlsx,xlr,pptx,pps,rtf,txt,csv,msg,tif,tiff,bmp,mp3";
    String QRCodeGenerator = "QRCodeGenerator";
    String QRCodeScanner = "QRCodeScanner";
    String QRCode = "QRCode";
    String QRCode_suffix = "QRCodeURL";
    /**
     * The QR width and height are equal at 400, so generated QR images are square.
     */
    int QRCode_width = 400;
    int QRCode_height = 400;
    String QRFields = "QRFields";
    /**
     * Both QR input mode labels contain a space and are matched as exact text.
     */
    String QRField_Mapping = "Field Mapping";
    String QRUser_Input = "User Input";
    String ENTITYCONTEXT = "EntityContext";
    /**
     * Signature alert texts are full sentences with no trailing space and are shown as they are.
     */
    String CHECKLISTSIGNATUREALERT_BOTH = "In Signature tab, please upload the Assigned To and Shared With signatures";
    String CHECKLISTSIGNATUREALERT_ASSIGNEDTO = "In Signature tab, please upload Assigned To signature";
    String CHECKLISTSIGNATUREALERT_SHAREDWITH = "In Signature tab, please upload the Shared With signatures";
    String CHECKLISTSIGNATUREALERT_SIGNATUREBY = "In Signature tab, please upload signature";
    String CHECKLISTSIGNATUREALERT_SIGNATUREUSER = "In Signature tab, please upload Contact Users signature";
    /*Forminit Action*/
    String CHANGE_ACTION = "FieldOnChange";
    /**
     * The values of CHANGE_ACTION, ENTER_ACTION, LEAVE_ACTION and ON_TYPE_LOAD equal
     * FieldOnChange, FieldOnFocus, FieldOnLeave and FieldOnLoad, so either set of names matches.
     */
    String ENTER_ACTION = "FieldOnFocus";
    String LEAVE_ACTION = "FieldOnLeave";
    String ON_TYPE_LOAD = "FieldOnLoad";
    String ON_TYPE_ON_LOAD = "FormOnLoad";
    String ON_TYPE_ON_SAVE_INSERT = "FormOnSaveInsert";
    String ON_TYPE_ON_SAVE_UPDATE = "FormOnSaveUpdate";
    /*ACTIONS*/
    String CREATE_TASK_SUBGRID = "CreateTaskOnSubgridChanges";
    String CURRENNT_DATE_ACTION = "CurrentDateAction";
    /**
     * Holds the same "CurrentDateAction" text as CURRENNT_DATE_ACTION.
     */
    String CurrentDateAction = "CurrentDateAction";
    String ADD_DATE_ACTION = "DateAddAction";
    String ADD_TIME_ACTION = "TimeAddAction";
    String DATE_DIFFERENCE_ACTION = "DateDiffAction";
    String TIME_DIFFERENCE_ACTION = "TimeDiffAction";
    String GET_CURRENT_LOCATION = "GetCurrentLocationAction";
    /**
     * Line item modes are the strings "1" (insert) and "2" (edit), not ints.
     */
    String LINE_ITEM_INSERT = "1";
    String LINE_ITEM_EDIT = "2";
    /**
     * ASSIGNING_USER_ACTION contains a space and differs from AssignUserAction's
     * "AssignUserAction".
     */
    String ASSIGNING_USER_ACTION = "Assigning User";
    String AssignUserAction = "AssignUserAction";
    String MULTIPLICATION_BUILDER = "Multiplication";
    /*Form on save insert*/
    String AUTO_CREATE_INSERT = "30000000-0000-0000-0000-300000001001";
    /**
     * The three auto-create identifiers differ only in their last digit.
     */
    String AUTO_CREATE_UPDATE = "30000000-0000-0000-0000-300000001002";
    String AUTO_CREATE_INSERT_UPDATE = "30000000-0000-0000-0000-300000001003";
    //Saved values from current date
    String CURRENT_USER_DB_VALUE = "33333333-0000-0000-0000-000000000000";
    String CURRENT_TIME_DB_VALUE = "11111111-0000-0000-0000-000000000002";
    String CURRENT_DATE_DB_VALUE = "11111111-0000-0000-0000-000000000001";
    String CURRENT_DATE_TIME_DB_VALUE = "11111111-0000-0000-0000-000000000000";
    String SAVEONTYPE_TABLE = "SaveOnType";
    String COVIDForm = "COVIDForm";
    //For Customization if status is hidden then no field show in check list execution
    String HIDDEN_ONLY_BUILDER = "SetAsHidden";
    //For Customization if status is readonly then process the field
    String READ_ONLY_BUILDER = "SetReadOnly";
    /**
     * Preference or storage key for notification sync time, distinct from every other sync key
     * here.
     */
    String NOTIFICATION_SYNC = "NotificationSyncTime";
    //Swipe menu
    String Sub_Menu_Profile = "Profile";
    /**
     * Menu titles matched as exact display text. Menu_Settings and SETTINGS both hold "Settings",
     * the same text as SETTINGS_TABLE_NAME.
     */
    String Sub_Menu_Sync = "Sync";
    String Sub_Menu_App_Settings = "App Settings";
    String Sub_Menu_Logout = "Logout";
    String Menu_Settings = "Settings";
    String SETTINGS = "Settings";
    String Menu_Forsa_FlexTime = "Flextime Clocker";
    String Forsa_FlexTime_URL = "https://flextime.example:444/";
    String UNCATEGORIZED = "Uncategorized";
    String Uncategory = "00000000-0000-0000-0000-000000000000";
    String Mobile = "Mobile";
    String Phone = "Phone";
    String Fax = "Fax";
    String Website = "Website";
    String Email = "Email";
    String Image = "Image";
    String Video = "Video";
    String Document = "Document";
    String Like = "Like";
    /**
     * "Read More" includes a space.
     */
    String ReadMore = "Read More";
    /*Custom view folder*/
    String APPLOGO_FOLDER_NAME = "AppLogo";
    /**
     * The folder constants beginning with "/" are meant to be appended to a base directory.
     * APPLOGO_FOLDER_NAME has no slash, so it needs a separator added when joined.
     */
    String Switch_image_Folder = "/switch_images";
    String Custom_Like_image_Folder = "/like_images";
    String Notification_Folder = "/Notification_icon";
    String SingleView_Folder = "/SingeleView_images";
    /*Custom view name of image*/
    String CPM_Active = "CPM_Active";
    /**
     * Names of custom view images, matched as exact text.
     */
    String CPM_ModuleName = "CPM_ModuleName";
    String CPM_CPDesc = "CPM_CPDesc";
    String CPM_Resident = "CPM_Resident";
    String CP_CPDesc = "CP_CPDesc";
    String CP_ModuleName = "CP_ModuleName";
    String IsNextAssessmentDate = "IsNextAssessmentDate";
    /**
     * Assessment alert texts shown as full messages. Two of them end with "...!".
     */
    String CHECKLIST_ASSESSMENT_ALERT = "Please enter the Next Assessment Date";
    String CHECKLIST_ASSESSMENT_WITHDATE_ALERT = "The Checklist has been completed with Next Assessment Date...!";
    String CHECKLIST_ASSESSMENT_WITHOUTDATE_ALERT = "The Checklist has been completed without Next Assessment Date...!";
    String EXCLUDE_SATURDAY = "11111111-0000-0000-1000-000000000001";
    String EXCLUDE_SUNDAY = "11111111-0000-0000-1000-000000000002";
    String EXCLUDE_SATURDAY_SUNDAY = "11111111-0000-0000-1000-000000000003";
    /**
     * Function tokens matched as exact text including the parentheses. "CurrentDate ()" with a
     * space would not match.
     */
    String FUN_CurrentUser = "CurrentUser()";
    String FUN_CurrentTime = "CurrentTime()";
    String FUN_CurrentDate = "CurrentDate()";
    String FUN_CurrentDateTime = "CurrentDateTime()";
    /**
     * Offset tokens are written with no spaces around the sign, e.g. "CurrentDate()-1M". Only this
     * exact form matches these constants.
     */
    String FUN_CurrentDateMinus_1M = "CurrentDate()-1M";
    String FUN_CurrentDatePlus_1M = "CurrentDate()+1M";
    String FUN_CurrentDateMinus_1Y = "CurrentDate()-1Y";
    String FUN_CurrentDatePlus_1Y = "CurrentDate()+1Y";
    String FUN_CurrentDateMinus_1D = "CurrentDate()-1D";
    String FUN_CurrentDatePlus_1D = "CurrentDate()+1D";
    /**
     * Unit names are upper-case words, compared with case-sensitive equals.
     */
    String YEAR = "YEAR";
    String MONTH = "MONTH";
    String DAY = "DAY";
    String HOURS = "HOURS";
    String MINUTES = "MINUTES";
    String SECONDS = "SECONDS";
    String HandoverNotesName = "HandoverNotesName";
    /*Notification type*/
    String Notification_Record_ID = "Notification_Record_ID";
    /**
     * Duplicates the "Today" and "Earlier" values of CURRENT_NOTIFICATION and
     * EARLIER_NOTIFICATION.
     */
    String Notification_Today = "Today";
    String Notification_Earlier = "Earlier";
    String Common_SYNC_TYPE = "COMMON_SYNC_TYPE";
    /**
     * The subtraction action is named "SubtracValueAction" without a final "t". Matching must use
     * this exact text.
     */
    String TriggerAction_Subtract = "SubtracValueAction";
    String TriggerAction_Addition = "AddValueAction";
    String TriggerAction_Division = "DivideValueAction";
    String TriggerAction_Multiply = "MultiplyValueAction";
    String TriggerAction_ColorChange = "ColourChangeAction";
    /**
     * A message text, separate from any arithmetic check done elsewhere.
     */
    String CANNOT_DIVIDE_BY_ZERO = "Cannot divide by Zero";
    String CHECK_ALLOW_MINUES = "11111111-0000-0000-2000-000000000001";
    String RETAIN_PREFS = "RETAIN_PREFS";
    String Admin_UserType = "11100000-0000-0000-0000-111000000002";
    //NotificationTypes

    String Notification_IMWALL = "131";
    /**
     * IMWall notification codes are not contiguous: "131" to "134", then "136", then "145". The
     * edit codes "141" to "143" and "147", together with "144" and "146", fill the gaps.
     */
    String Notification_IMWALL1 = "132";
    String Notification_IMWALL2 = "133";
    String Notification_IMWALL3 = "134";
    String Notification_IMWALL4 = "136";
    String Notification_IMWALL5 = "145";
    String Notification_NOAction = "144";
    String Notification_EDIT1 = "141";
    String Notification_EDIT2 = "142";
    String Notification_EDIT3 = "143";
    String Notification_EDIT4 = "147";
    String Notification_IMWALL_Audit = "146";
    /**
     * User-facing empty-list message.
     */
    String NO_RECORDS_FOUND = "No records found";

    /* Handover Notes Table Constants Start */
    String TABLE_MODULECUSTOMACTIVITY = "ModuleCustomActivity";
    /**
     * Table names matched as exact text. TABLE_MODULECHECKLIST is plural ("ModuleCheckLists")
     * while TABLE_CHECKLIST is singular.
     */
    String TABLE_MODULECHECKLIST = "ModuleCheckLists";
    String TABLE_MODULE_TASK_ACTIONS = "ModuleTaskAction";
    String TABLE_TASK_ACTIONS = "TaskActions";
    String TABLE_MOBILE_VIEW = "MobileView";
    String TABLE_MOBILE_VIEW_TAB = "MobileViewTab";
    String TABLE_MOBILE_VIEW_LIST_GROUP = "MobileViewListGroup";
    String TABLE_MOBILE_VIEW_LIST_FIELD = "MobileViewListField";
    String TABLE_MOBILE_VIEW_LIST_COLUMN = "MobileViewListColumn";
    String TABLE_MOBILE_VIEW_LIST = "MobileViewList";
    String TABLE_SUBGRID = "MobileSubgrid";
    String TABLE_SUBGRIDFIELDS = "MobileSubgridField";
    String TABLE_SUBGRIDCOLUMNS = "MobileSubgridColumn";
    String TABLE_TRIGGER_BUILDER = "TriggerBuilder";
    String TABLE_TRIGGER_ACTION = "TriggerAction";
    String TABLE_TRIGGER_ONTYPE = "TriggerOnType";
    String TABLE_Logins = "Logins";
    String TABLE_ModuleCopyDataLogs = "ModuleCopyDataLogs";
    String SubGridCoreFieldMapping_TABLE = "TriggerBuilderSubGridCoreFieldMapping";
    String TABLE_TriggerBuilderMapping = "TriggerBuilderMapping";
    /**
     * Two separate trigger identifiers in upper-case hex. Matching needs exact case or
     * equalsIgnoreCase.
     */
    String CopyDataTriggerId = "093FED44-6E1B-45DC-8F82-0BACC12C1B63";
    String CopyDataTriggerId1 = "2AB9E28C-7526-4453-A655-C45238EA2C6E";
    String TriggerAction_UpdateSubgrid_CoreField = "UpdateCoreFieldsBasedOnSubgridRecord";
    String handOverCPSubgrid = "HandoverCPSubgrid";
    String handOverCPInComment = "HandoverCPInComment";
    String handOverCPOutComment = "HandoverCPOutComment";
    String handOverTCSubgrid = "HandoverTCSubgrid";
    String handOverTCInComment = "HandoverTCInComment";
    String handOverTCOutComment = "HandoverTCOutComment";
    String handoverResidentName = "HandoverResidentName";
    /**
     * Source markers for navigation. FromSubGrid's "FromSubGrid" differs from FROM_SUBGRID's
     * "_FRom_SubGrid".
     */
    String FromSubGrid = "FromSubGrid";
    String FromView = "FromView";
    String FromChecklist = "FromChecklist";
    /* Handover Notes Table Constants End */
    /*Error message*/

    String VAL_ERROR_WRONG_VALUE = "You've entered wrong value of ";
    /**
     * GREATERTHAN ends with a space so the limit can follow it, e.g. "The value must be greater
     * than " + "5" gives "The value must be greater than 5".
     */
    String VAL_ERROR_GREATERTHAN = "The value must be greater than ";
    String VAL_ERROR_LESSTHAN = "The value must be less than";
    String VAL_ERROR_INBETWEEN = "The value must be between";
    /*Flow layout*/
    String SystemFields = "SystemFields";
    /**
     * System field names. COMPLETEDON follows the same casing pattern.
     */
    String CreatedOn = "CreatedOn";
    String CreatedBy = "CreatedBy";
    String ModifiedOn = "ModifiedOn";
    String ModifiedBy = "ModifiedBy";
    String COMPLETEDON = "CompletedOn";
    String DefaultInt = "DefaultInt";


    /**
     * Checklist core type names. "Int" and "Integer" are distinct, and Integer_Checklist equals
     * Integer's "Integer".
     */
    String Int_ChechlistCore = "Int";
    String Integer_Checklist = "Integer";
    String Numeric = "Numeric";
    String Decimal = "Decimal";
    String BigMoney = "BigMoney";
    String SmallMoney = "SmallMoney";
    String Description = "Description";
    String Signature = "Signature";
    /**
     * Starts with a space, so it can follow other text directly.
     */
    String comments = " No Changes Observed";
    String handOverModuleName = "HandoverModuleName";
    String handOverActiveView = "HOActiveView";
    String handOverHandoverView = "HOHandoverView";
    String handOverReviewView = "HOReviewedView";
    String handOverNSActive = "HandoverNSActive";
    String handOverNSHandover = "HandoverNSHandover";
    String handOverNSReviewed = "HandoverNSReviewed";
    String handoverShiftUserCarer = "HandoverShiftUserCarer";
    String handoverDONRoleID = "DONRoleID";
    String handOverShiftDate = "HandOverShiftDate";
    String handOverOutgoingShiftUserCarer = "HandoverOutgoingShiftUserCarer";
    String handOverShiftStartTime = "HandOverShiftStartTime";
    String handOverShiftEndTime = "HandOverShiftEndTime";
    String handOverNotesStatus = "HandoverNotesStatus";
    String handOverReviewedBy = "HandoverReviewedBy";
    String handOverReviewedByPhoto = "HandoverReviewedByPhoto";
    /**
     * The same count, 20, is stored as the string DefaultItemCount. Keep the two in step when
     * changing either.
     */
    int lazyItemCount = 20;
    /**
     * Declared as a boxed Integer rather than int, so it is not a compile-time constant and cannot
     * be a switch case label. It unboxes where an int is required.
     */
    Integer YOUR_PLAYSTORESTARTACTIVITYCODE = 20;
    String KPIModifiedOn = "KPIModifiedOn";
    String KPIindicator = "KPIindicator";
    /* Handover Notes table Constants*/
    String Shift_A_R_Starton = "ShiftAssignmentStarton";
    /**
     * Shift assignment key names. Starton and Endon are written with a lower-case "on".
     */
    String Shift_A_R_Endon = "ShiftAssignmentEndon";
    String Shift_A_R_Modulename = "ShiftAssignmentResidentsModuleName";
    String Resident_ResidentID = "Resident_ResidentID";
    String ResidentModuleName = "ResidentModuleName";
    String ShiftDate = "ShiftDate";
    String ShiftStartTime = "ShiftStartTime";
    String ShiftEndTime = "ShiftEndTime";
    String ShiftArea = "ShiftArea";
    String ShiftAssignmentModuleName = "ShiftAssignmentModuleName";
    String ShiftAssignmentID = "ShiftAssignmentID";
    String ShiftAssignmentResidentsID = "ShiftAssignmentResidentsID";
    String AssignmentAreaModuleName = "AssignmentAreaModuleName";
    String AssignmentArea = "AssignmentArea_Area";
    String AssignmentArea_userID = "AssignmentArea_UserID";
    String SAR_ResidentName = "SAR_ResidentName";

    /**
     * SharedWith holds the same text as IMWall_FIELD_AUDIT_SHARED_WITH.
     */
    String SharedWith = "SharedWith";
    String AppointmentFrom = "AppointmentFrom";
    String AppointmentTo = "AppointmentTo";
    String CustomerAppointment = "CustomerAppointment";
    String ContactUser = "ContactUser";
    String SignatureUsers = "SignatureUsers";
    String CustomerAppointmentModuleID = "CustomerAppointmentModuleID";
    String CovidModuleID = "CovidModuleID";
    String NextAssessmentDate = "NextAssessmentDate";
    String CheckListVersion = "CheckListVersion";
    String IncludeAssignedToSignature = "IncludeAssignedToSignature";
    String IncludeSharedWithSignature = "IncludeSharedWithSignature";

    /*DateTime */
    String DateTime = "DateTime";
    /**
     * The value is "DateText", not "Date". Date_ChechlistCore holds "Date".
     */
    String Date = "DateText";
    /**
     * The keys read from settings. The SET_ prefix is only on the constant names, not in the
     * stored values.
     */
    String SET_DefaultModuleID = "DefaultModuleID";
    String SET_FileStorageRootPath = "FileStorageRootPath";
    String SET_IsRetainFilterEnabled = "IsRetainFilterEnabled";
    String SET_IsNextAssessmentDateEnabled = "IsNextAssessmentDateEnabled";
    String SET_IsDisplayMenuEnabledinApp = "IsDisplayMenuEnabledinApp";
    String HTMLTextDescription = "HTMLTextDescription";
    /*Filter Builder: Parameters*/
    String READ_ALL_FIELD = "ALLFIELD";
    /**
     * Filter read modes are upper-case words with no separator.
     */
    String READ_SELECTED_FIELD = "SELECTEDFIELD";
    /**
     * A numeric code held as a string, compared with equals rather than as an int.
     */
    String ColorChangeFilterType = "11";
    String ColorName = "Color";
    /**
     * Ends with an underscore so the appended text stays separated, e.g. "is_HighLight_" +
     * "Status" gives "is_HighLight_Status".
     */
    String ISHIGHLIGHT = "is_HighLight_";
    /*Highlight Colour*/
    String HIGHLIGHTCOLOUR = "HighlightColour";
    /**
     * Highlight scope values, matched as exact text.
     */
    String HIGHLIGHTCOLOUR_SUBGRIDONLY = "SubgridOnly";
    String HIGHLIGHTCOLOUR_VIEWONLY = "ViewOnly";
    String HIGHLIGHTCOLOUR_VIEWANDSUBGRID = "ViewandSubgrid";
    /*Settings Popup*/
    int COLOUR_WHITE = Color.parseColor("#FFFFFF");
    /**
     * Color.parseColor turns "#RRGGBB" into an int with full alpha, e.g. "#FFFFFF" gives
     * 0xFFFFFFFF, which is -1 as a signed int. A malformed string would throw
     * IllegalArgumentException while the interface initialises.
     */
    int ALERT_SUCCESS = Color.parseColor("#4CAF50"), ALERT_FAILURE = Color.parseColor("#F44336");
    /*Fixed List Master Child*/
    String DropdownList = "DropdownList";
    /**
     * Fixed-list display modes, matched as exact text.
     */
    String Radiobutton = "Radiobutton";
    //TypeFaces
    String Roboto_light = "Roboto Light";
    /**
     * Typeface display names with spaces. They are separate from the family names below.
     */
    String Roboto_Regular = "Roboto Regular";
    String Roboto_Medium = "Roboto Medium";
    String Roboto_Bold = "Roboto Bold";

    /* font families */
    String Roboto = "Roboto";
    /**
     * Font family names, including spaces and weight suffixes, matched as exact text.
     */
    String Source_Sans_Pro = "Source Sans Pro";
    String Source_Sans_Pro_Semibold = "Source Sans Pro Semibold";
    String Source_Sans_Pro_Bold = "Source Sans Pro Bold";
    String Futura = "Futura";
    String Futura_Bold = "Futura Bold";
    String Helvetica_Neue = "Helvetica Neue";
    String Helvetica_Neue_Bold = "Helvetica Neue Bold";
    String Avenir_Next = "Avenir Next";
    String Avenir_Next_Bold = "Avenir Next Bold";
    String Trebuchet_MS = "Trebuchet MS";
    String Trebuchet_MS_Bold = "Trebuchet MS Bold";
    String Arial = "Arial";
    String Arial_Bold = "Arial Bold";
    String Rockwell = "Rockwell";
    String Rockwell_Bold = "Rockwell Bold";
    String Georgia = "Georgia";
    String Georgia_Bold = "Georgia Bold";
    String Charter = "Charter";
    String Charter_Bold = "Charter Bold";
    String Baskerville = "Baskerville";
    String Baskerville_Bold = "Baskerville Bold";
    String Helvetica = "Helvetica";
    String Helvetica_Bold = "Helvetica Bold";
    String Palatinod = "Palatino";
    String Palatino_Bold = "Palatino Bold";
    /**
     * "Yes/No" contains a slash.
     */
    String YesNo = "Yes/No";
    String Comment = "Comment";
    String MultiLineLable = "MultiLineLable";
    String SingleLineLable = "SingleLineLable";
    String Name = "Name";
    /**
     * Type_DATETIME and DateTime both hold "DateTime".
     */
    String Type_DATETIME = "DateTime";
    String LookupFull = "LookupFull";
    String Checkbox = "Checkbox";
    String ImageLabel = "ImageLabel";
    String MultiFreeText = "MultiFreeText";
    String MultiRichText = "MultiRichText";
    String SingleFreeText = "SingleFreeText";
    String MultiHTMLText = "MultiHTMLText";
    /**
     * Holds the same "FixedList" text as Type_FIXEDLIST.
     */
    String FixedList = "FixedList";
    /*Server reachability*/
    String SERVER_NOT_REACHABLE = "Server not reachable. Please try again later";

    String LookupLite = "LookupLite";
    /**
     * Checklist core labels contain spaces ("Small Money", "Fixed List"), unlike their single-word
     * counterparts such as SmallMoney.
     */
    String SmallMoney_ChechlistCore = "Small Money";
    String BigMoney_ChechlistCore = "Big Money";
    String Date_ChechlistCore = "Date";
    String Time_ChechlistCore = "Time";
    String SingleLine_ChecklistCore = "Single Line";
    String Multiline_ChecklistCore = "Multiline";
    /**
     * Compact type names, separate from the spaced forms that follow, such as "Tiny Integer".
     */
    String TinyInt = "TinyInt";
    String SmallInt = "SmallInt";
    String Integer = "Integer";
    String BigInt = "BigInt";
    String TinyInteger = "Tiny Integer";
    String SmallInteger = "Small Integer";
    String BigInteger = "Big Integer";
    String QRReferenceID = "ReferenceID";
    /**
     * DateOnly and TimeOnly are distinct from DATE/TIME and Date_ChechlistCore/Time_ChechlistCore.
     */
    String DateOnly = "DateOnly";
    String TimeOnly = "TimeOnly";
    /**
     * Contains slashes and is matched as exact text.
     */
    String Low_Good_High = "Low/Good/High";
    String IconSwitch = "IconSwitch";
    String Percentage = "Percentage";
    String ToggleSwitch = "ToggleSwitch";
    String FixedList_ChechlistCore = "Fixed List";
    String Custom_Reaction_ID = "11111111-1111-1111-1111-000000000005";
    String FORM_NAME = "FORM_NAME";

    /**
     * HTTP status codes: 200 OK, 201 Created, 202 Accepted, 401 Unauthorized, 406 Not Acceptable.
     */
    int STATUS_CODE_SUCCESS=200;
    int STATUS_CODE_201 = 201;
    int STATUS_CODE_202 = 202;
    int STATUS_CODE_401 = 401;
    int STATUS_CODE_406 = 406;
    String HEADER = "HEADER";
    /**
     * Starts with an underscore, so appending it to a key keeps the parts apart, e.g. "Save" +
     * "_Done_Click".
     */
    String DONECLICK = "_Done_Click";

    /**
     * Same values as CHANGE_ACTION, ENTER_ACTION, LEAVE_ACTION and ON_TYPE_LOAD.
     */
    String FieldOnChange="FieldOnChange";
    String FieldOnFocus="FieldOnFocus";
    String FieldOnLeave="FieldOnLeave";
    String FieldOnLoad="FieldOnLoad";
    String AUTO_CONNECT = "Autoconnect";
    String EMAIL_TAGGING = "EmailTagging";
    String EMAILTAGGINGSETTINGS_TABLE = "EmailTaggingSettings";
    String EMAILTAGGINGFIELDMAPPING_TABLE = "EmailTaggingFieldMapping";
    String EMAIL_TAGGING_MODULE_ID = "15100000-0000-0000-0000-151000000017";
    String EMAIL_TAGGING_MAP_TO_COMPANY = "MapToCompany";
    String EMAIL_TAGGING_CONVERT_TO_RECORD = "ConvertToRecord";
    String EMAIL_TAGGING_ADD_TO_EXISTING = "AddToExistingRecord";
    String EMAIL_TAGGING_BLOCK_SENDER = "BlockthisSender";
    /**
     * Email tagging option keys, matched as exact text.
     */
    String EMAIL_TAGGING_OR_1 = "Or1";
    String EMAIL_TAGGING_OR_2 = "Or2";
    String EMAIL_TAGGING_ADD_COMPANY_1 = "ContactBusiness";
    String EMAIL_TAGGING_ADD_COMPANY_2 = "SelectBusiness";
    String EMAIL_TAGGING_ENTITY_MODULE_ID = "Email_Tagging_entity_module_id";
    String INVALID_URL = "Invalid URL";
    /**
     * Trigger event type names. TriggerOnType_FormOnLoad equals ON_TYPE_ON_LOAD's "FormOnLoad".
     */
    String TriggerOnType_Add = "Add";
    String TriggerOnType_Update = "Update";
    String TriggerOnType_FormOnLoad = "FormOnLoad";
    String TriggerOnType_FormOnSave = "FormOnSave";
    /**
     * The value "ViewOnLoad" does not follow the constant's name, so lookups must use this text.
     */
    String TriggerOnType_Hight_color = "ViewOnLoad";
    String Trigger_Concat = "ConcatAction";
    String Alphanumeric = "Alphanumeric";
    /**
     * Alignment codes are strings, with left "1" and right "0". Compare by value and do not assume
     * numeric order follows left-to-right.
     */
    String Alignment_Left = "1";
    String Alignment_Right = "0";
    String Alignment_Top = "2";
    String Alignment_Bottom = "3";
    //Table Name
    String IMWALL = "IMWall";
    /**
     * User-facing sync result messages.
     */
    String SYNC_FAILURE = "Sync failed";
    String SYNC_SUCCESS = "Sync successful";
    String SYNCERROR = "Service connection error. Please try again!";
    String TOKEN = "token";
    /**
     * Filter and condition table names, matched as exact text.
     */
    String FILTER_TABLE_NAME = "Filter";
    String FILTER_CONDITION_TABLE_NAME = "FilterCondition";
    String FILTER_CONDITION_VALUE_TABLE_NAME = "FilterConditionValue";
    String FILTER_FUNCTION_TABLE_NAME = "FilterFunction";
    String FILTER_FUNCTION_FIELD_TYPE_TABLE_NAME = "FilterFunctionFieldTypeMapping";
    String CONDITION_TABLE_NAME = "Condition";
    String CONDITION_FIELD_TYPE_TABLE_NAME = "ConditionFieldType";
    /**
     * Condition names mix casing ("Beginswith", "IsEqualTo", "IN"), and each must be matched
     * exactly.
     */
    String CONDITION_BEGINSWITH = "Beginswith";
    String CONDITION_BETWEEN = "Between";
    String CONDITION_CONTAINS = "Contains";
    String CONDITION_ENDWITH = "Endswith";
    String CONDITION_IN = "IN";
    String CONDITION_ISEMPTY = "IsEmpty";
    String CONDITION_ISEQUAL = "IsEqualTo";
    String CONDITION_ISGREATERTHAN = "IsGreaterthan";
    String CONDITION_ISLESSTHAN = "IsLessthan";
    String CONDITION_NOTEQUAL = "DoesNotEqual";
    String CONDITION_NOT_EMPTY = "NotEmpty";
    String CONDITION_Number_Equal = "numberEqual";
    String USER_TABLE_NAME = "User";
    /**
     * Starts with an underscore, so it can be appended to another key as a suffix.
     */
    String USER_TABLE_NAME_key = "_User";
    /**
     * "SurName" differs from SURNAME's "Surname" only in case. String.equals treats them as
     * different, while SQLite column names ignore case.
     */
    String USER_SURNAME = "SurName";
    String USER_FIRSTNAME = "FirstName";
    /**
     * Contains a space, unlike SYNC_INTERVAL. The "fore_" variants add a prefix and are separate
     * keys.
     */
    String ST_SYNC_INTERVAL = "Sync Interval";
    String FORE_ST_SYNC_INTERVAL = "fore_Sync Interval";
    String FORE_SYNC_SWITCH_STATE = "fore_sync_switch_state";
    String FORE_SYNC_INTERVAL = "fore_sync_interval";
    String AUTO_COUNT_NUMBER = "AutoCountNumber";
    String AUTOSEQUENCE_NO = "AutoSequenceNo";
    String ISAUDIT = "isAudit";
    /*Localstorage*/
    String IS_FROM_NOTIFICATION = "isFromNotification";
    String FromNotification = "FromNotification";
    String FromIMWall = "FromIMWall";
    String USERROLEMAPPING_TABLE = "UserRoleMapping";
    /**
     * The string form of lazyItemCount's 20, and it needs Integer.parseInt before any arithmetic.
     */
    String DefaultItemCount="20";
    String ContactName="ContactName";
    /*Photo Location Accuracy*/
    String GeoLocation="GeoLocation";
    /*Settings*/
    String AutoIncrement="AutoIncrement";
    /*flow layout*/
    String Notify="Notify";
    String ASSIGNEDTO="AssignedTo";
    String FIRSTNAME="FirstName";
    String SURNAME="Surname";
    String NEGATIVE_VALUE="The follwing value in the negative";
    String HAS_DECIMAL_POINT="The follwing value has the decimal point";
    /**
     * The value "IScompleted" has an unusual capitalisation and is matched exactly.
     */
    String ISCOMPLETED="IScompleted";
    String LOGIN_OBJECT="Login_object";
    String SYNC = "Sync";
    String sso_client_id = "YOUR_SSO_CLIENT_ID";
    String sso_tatend_id = "YOUR_SSO_TENANT_ID";
    /**
     * Data insert type names, matched as exact text.
     */
    String ChecklistDataInsertTypeManual="Manual";
    String ChecklistDataInsertTypeServer="Server";
    String ChecklistCategory="ChecklistCategory";
    /**
     * Contains tab characters around the colon, so the text splits cleanly on "\t:\t".
     */
    String THROW_ERROR = "SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server";
    String statusCode = "statusCode";
    String PLEASE_TRY_AGAIN_LATER = "Please try again later";
    /**
     * Dialog button labels shown as they are.
     */
    String POSITIVE_BTN_YES = "Yes";
    String POSITIVE_BTN_OK = "Ok";
    String NEGATIVE_BTN_NO = "No";
    String NEGATIVE_BTN_CANCEL = "Cancel";
    /**
     * Both paths start and end with "/", so a file name can be appended directly while the base
     * part needs no trailing slash.
     */
    String UserImgPath = "/User/";
    String UserSignPath = "/tkcontainer/User/";

    String UserProfileField = "ProfileImagePath";
    String UserSignField = "SignaturePath";

    /**
     * "Module_ID" with an underscore differs from the "ModuleID" used by the other module keys, so
     * the two never match.
     */
    String MODULE_ID = "Module_ID";
    String DISPLAYALERTTEXT = "DisplayAlertText";

}
