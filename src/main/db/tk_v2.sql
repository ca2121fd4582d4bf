-- tk_v2.db: the database bundled as res/raw/tk_v2 and copied on first run.
-- One table per row list of the server's structure and checklist replies, plus the fixed tables.
-- Module record tables are not here: TKCreateTable builds them from the Module and Field rows.
-- The first column is the primary key; every value is kept as TEXT.

-- Structure tables (getStructureData; one list of TKStructureData.data each)
CREATE TABLE Field (FieldID TEXT PRIMARY KEY, ModuleID TEXT, InternalName TEXT, FieldName TEXT, LabelName TEXT, FieldTypeID TEXT, FieldSubTypeID TEXT, DefaultValue TEXT, FieldFormat TEXT, FieldLength TEXT, MinValue TEXT, MaxValue TEXT, DecimalPlace TEXT, IsCommaSeperated TEXT, Alignment TEXT, IsReadOnly TEXT, IsRequired TEXT, IsAllowAutoGrow TEXT, SearchDistance TEXT, IsEnableDirections TEXT, ShowCurrentLocation TEXT, IsActive TEXT, ModifiedOn TEXT);
CREATE TABLE Module (ModuleID TEXT PRIMARY KEY, ModuleName TEXT, InternalName TEXT, IsSubgrid TEXT, IsActive TEXT, IsDeleted TEXT, ModifiedOn TEXT);
CREATE TABLE MobileForm (MobileFormID TEXT PRIMARY KEY, ModuleID TEXT, FormName TEXT, ModifiedOn TEXT);
CREATE TABLE MobileFormField (MobileFormFieldID TEXT PRIMARY KEY, FieldID TEXT, FieldName TEXT, ModifiedOn TEXT);
CREATE TABLE MobileFormSection (MobileFormSectionID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE FieldType (FieldTypeID TEXT PRIMARY KEY, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE FieldSubType (FieldSubTypeID TEXT PRIMARY KEY, FieldTypeID TEXT, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE FileSizeType (FileSizeTypeID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE GlobalFileFormat (GlobalFileFormatID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE MobileFormTab (MobileFormTabID TEXT PRIMARY KEY, MobileFormID TEXT, TabName TEXT, DisplayOrder TEXT, ModifiedOn TEXT);
CREATE TABLE List (ListID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ListValue (ListValueID TEXT PRIMARY KEY, ListID TEXT, TextField TEXT, SurName TEXT, ModifiedOn TEXT);
CREATE TABLE FieldOption (FieldOptionID TEXT PRIMARY KEY, FieldID TEXT, DefaultValue TEXT, Value1 TEXT, Value2 TEXT, ImageYesURL TEXT, ImageNoURL TEXT, ModifiedOn TEXT);
CREATE TABLE FieldList (FieldListID TEXT PRIMARY KEY, FieldID TEXT, ListID TEXT, ModifiedOn TEXT);
CREATE TABLE FieldLookup (FieldLookupID TEXT PRIMARY KEY, FieldID TEXT, ModuleID TEXT, IsAllowAutoComplete TEXT, ModifiedOn TEXT);
CREATE TABLE FieldLookUpFieldAssignment (FieldLookUpFieldAssignmentID TEXT PRIMARY KEY, ModifiedOn TEXT);

-- Mobile views
CREATE TABLE MobileView (MobileViewID TEXT PRIMARY KEY, ModuleID TEXT, ViewName TEXT, AssociatedMobileFormID TEXT, AssociatedTabletFormID TEXT, ModifiedOn TEXT);
CREATE TABLE MobileViewTab (MobileViewTabID TEXT PRIMARY KEY, MobileViewID TEXT, TabName TEXT, DisplayOrder TEXT, ModifiedOn TEXT);
CREATE TABLE MobileViewListGroup (MobileViewListGroupID TEXT PRIMARY KEY, MobileViewListID TEXT, FieldID TEXT, IsShowCount TEXT, ModifiedOn TEXT);
CREATE TABLE MobileViewList (MobileViewListID TEXT PRIMARY KEY, MobileViewTabID TEXT, Columns TEXT, Rows TEXT, EvenRowColor TEXT, OddRowColor TEXT, ModifiedOn TEXT);
CREATE TABLE MobileViewListColumn (MobileViewListColumnID TEXT PRIMARY KEY, MobileViewListID TEXT, ColumnNumber TEXT, Width TEXT, ModifiedOn TEXT);
CREATE TABLE MobileViewListField (MobileViewListFieldID TEXT PRIMARY KEY, MobileViewListID TEXT, FieldID TEXT, Label TEXT, RowNo TEXT, ColumnNo TEXT, RowSpan TEXT, ColSpan TEXT, Alignment TEXT, FontColor TEXT, FontName TEXT, FontSize TEXT, ModifiedOn TEXT);

-- Filters and conditions
CREATE TABLE Filter (FilterID TEXT PRIMARY KEY, TriggerBuilderID TEXT, ModifiedOn TEXT);
CREATE TABLE FilterCondition (FilterConditionID TEXT PRIMARY KEY, FilterID TEXT, FieldInternalName TEXT, Value TEXT, ModifiedOn TEXT);
CREATE TABLE FilterConditionValue (FilterConditionValueID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE FilterFunction (FilterFunctionID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE FilterFunctionFieldTypeMapping (FilterFunctionFieldTypeMappingID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE Condition (ConditionID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ConditionFieldType (ConditionFieldTypeID TEXT PRIMARY KEY, ModifiedOn TEXT);

-- Settings and security roles
CREATE TABLE Settings (SettingsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE CarePlanSettings (CarePlanSettingsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE SecurityRole (SecurityRoleID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE SecurityViewRole (SecurityViewRoleID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE SecurityFormRole (SecurityFormRoleID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE SecurityFieldRole (SecurityFieldRoleID TEXT PRIMARY KEY, ModifiedOn TEXT);

-- Action builder (triggers)
CREATE TABLE TriggerBuilder (TriggerBuilderID TEXT PRIMARY KEY, FieldID TEXT, MobileFormID TEXT, TriggerOnTypeID TEXT, TriggerActionID TEXT, SaveOnFieldID TEXT, ActionValue1 TEXT, ActionValue2 TEXT, MobileViewTabID TEXT, MobileViewID TEXT, ModifiedOn TEXT);
CREATE TABLE TriggerBuilderMapping (TriggerBuilderMappingID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE TriggerAction (TriggerActionID TEXT PRIMARY KEY, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE TriggerOnType (TriggerOnTypeID TEXT PRIMARY KEY, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE TriggerBuilderSubGridCoreFieldMapping (TriggerBuilderSubGridCoreFieldMappingID TEXT PRIMARY KEY, ModifiedOn TEXT);

-- Subgrids
CREATE TABLE MobileSubgrid (MobileSubgridID TEXT PRIMARY KEY, MobileSubgridModuleID TEXT, LinkedModuleID TEXT, ParentFieldID TEXT, InternalName TEXT, Columns TEXT, Rows TEXT, IsShowSerialNo TEXT, IsEnableRowReOrder TEXT, IsShowEditIcon TEXT, SubgridType TEXT, ModifiedOn TEXT);
CREATE TABLE MobileSubgridColumn (MobileSubgridColumnID TEXT PRIMARY KEY, ColumnNumber TEXT, Width TEXT, MobileSubgridID TEXT, ModifiedOn TEXT);
CREATE TABLE MobileSubgridField (MobileSubgridFieldID TEXT PRIMARY KEY, MobileSubgridID TEXT, FieldID TEXT, SourceFieldID TEXT, RowNo TEXT, ColumnNo TEXT, RowSpan TEXT, ColSpan TEXT, ModifiedOn TEXT);
CREATE TABLE SecuritySubgridRole (SecuritySubgridRoleID TEXT PRIMARY KEY, MobileSubgridID TEXT, IsEdit TEXT, IsDelete TEXT, ModifiedOn TEXT);

-- Other structure tables
CREATE TABLE ModuleCustomActivity (ModuleCustomActivityID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE TaskActions (TaskActionsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ModuleTaskAction (ModuleTaskActionID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE Symbol (SymbolID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE Organisation (OrganisationID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE GlobalSettings (GlobalSettingsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE SaveOnType (SaveOnTypeID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE UserRoleMapping (UserRoleMappingID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE EmailTaggingSettings (EmailTaggingSettingsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE EmailTaggingFieldMapping (EmailTaggingFieldMappingID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE CheckListExecutionSettings (CheckListExecutionSettingsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE FieldQRCode (FieldQRCodeID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE FixedListMasterChildAssignment (FixedListMasterChildAssignmentID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE Logins (LoginID TEXT PRIMARY KEY, UserID TEXT, UserName TEXT, FirstName TEXT, LastName TEXT, ModifiedOn TEXT);

-- Checklist tables (getChecklistData; one list of TKChecklistData.data each)
CREATE TABLE ChecklistFieldType (ChecklistFieldTypeID TEXT PRIMARY KEY, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistQuestionType (ChecklistQuestionTypeID TEXT PRIMARY KEY, InternalName TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistFields (ChecklistFieldsID TEXT PRIMARY KEY, ChecklistHeaderID TEXT, ChecklistFieldTypeID TEXT, FieldName TEXT, DisplayOrder TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistFixedList (ChecklistFixedListID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ChecklistHeader (ChecklistHeaderID TEXT PRIMARY KEY, ChecklistName TEXT, ListNumber TEXT, CheckListVersion TEXT, IsActive TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistQuestion (ChecklistQuestionID TEXT PRIMARY KEY, ChecklistHeaderID TEXT, ChecklistQuestionTypeID TEXT, QuestionText TEXT, DisplayOrder TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistQuesRules (ChecklistQuesRulesID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ChecklistNotes (ChecklistNotesID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE ModuleCheckLists (ModuleCheckListsID TEXT PRIMARY KEY, ModuleID TEXT, ChecklistHeaderID TEXT, IsActive TEXT, ModifiedOn TEXT);
CREATE TABLE ChecklistEntry (ChecklistEntryID TEXT PRIMARY KEY, ChecklistHeaderID TEXT, RecordID TEXT, IScompleted TEXT, CreatedOn TEXT, CreatedBy TEXT, ModuleID TEXT, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryComments (ChecklistEntryCommentsID TEXT PRIMARY KEY, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryCoreMultiple (ChecklistEntryCoreMultipleID TEXT PRIMARY KEY, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryCoreValues (ChecklistEntryCoreID TEXT PRIMARY KEY, ChecklistEntryID TEXT, ChecklistFieldsID TEXT, CoreValue TEXT, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryQuesAns (ChecklistEntryQuesID TEXT PRIMARY KEY, ChecklistEntryID TEXT, PhotoLocation TEXT, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryQuesMultiple (ChecklistEntryQuesMultipleID TEXT PRIMARY KEY, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntryQuesSignatures (ChecklistEntryQuesSignaturesID TEXT PRIMARY KEY, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistEntrySignatures (ChecklistEntrySignID TEXT PRIMARY KEY, ChecklistEntryID TEXT, SignatureImageURL TEXT, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);
CREATE TABLE ChecklistKPIWeightage (ChecklistKPIWeightageID TEXT PRIMARY KEY, IsLocal TEXT DEFAULT '0', ModifiedOn TEXT);

-- Files waiting for upload, IM wall, copy-data log and notifications
CREATE TABLE MobileLibraries (MobileLibrariesID TEXT PRIMARY KEY, LocalFilePath TEXT, ModuleID TEXT, ModuleInternalName TEXT, RecordID TEXT, MobileFormFieldID TEXT);
CREATE TABLE IMWall (IMWallID TEXT PRIMARY KEY, ModuleID TEXT, ModuleInternalName TEXT, RecordID TEXT, FileURL TEXT, ModifiedOn TEXT);
CREATE TABLE ModuleCopyDataLogs (ModuleCopyDataLogsID TEXT PRIMARY KEY, ModifiedOn TEXT);
CREATE TABLE PushNotifications (NotificationID TEXT PRIMARY KEY, NotificationTypeID TEXT, Title TEXT, Message TEXT, ModuleID TEXT, RecordID TEXT, CreatedOn TEXT, IsRead TEXT, IsArchived TEXT, UserID TEXT);

-- Users (a record table like the module ones, but read before any module arrives)
CREATE TABLE User (UserID TEXT PRIMARY KEY, FirstName TEXT, SurName TEXT, LastName TEXT, Email TEXT, ProfileImagePath TEXT, SignaturePath TEXT, IsLocal TEXT, IsEdited TEXT, IsActive TEXT, IsDeleted TEXT, CreatedOn TEXT, ModifiedOn TEXT, CreatedBy TEXT, ModifiedBy TEXT);

-- form: where each field sits on a mobile form (tab, order) and whether a fixed list takes several values
ALTER TABLE MobileFormField ADD COLUMN MobileFormID TEXT;
ALTER TABLE MobileFormField ADD COLUMN MobileFormTabID TEXT;
ALTER TABLE MobileFormField ADD COLUMN DisplayOrder TEXT;
ALTER TABLE Field ADD COLUMN IsMultiSelect TEXT;
-- Reactions of Like fields (list): each field's reaction, and the signed-in user's reaction history
CREATE TABLE FieldReaction (FieldReactionID TEXT PRIMARY KEY, FieldID TEXT, ReactionID TEXT, LabelName1 TEXT, LabelName2 TEXT, IconURL1 TEXT, IconURL2 TEXT, Alignment TEXT, ModifiedOn TEXT);
CREATE TABLE ReactionHistory (ReactionHistoryID TEXT PRIMARY KEY, ModuleID TEXT, FieldID TEXT, RecordID TEXT, FieldReactionID TEXT, ReactionID TEXT, IsDeleted TEXT, CreatedBy TEXT, CreatedOn TEXT, ModifiedOn TEXT, IsLocal TEXT);
