-- tk_v2.db: the database bundled as res/raw/tk_v2 and copied on first run.
CREATE TABLE Module (ModuleID TEXT PRIMARY KEY, InternalName TEXT, IsActive TEXT, IsDeleted INTEGER DEFAULT 0, IsSubgrid INTEGER DEFAULT 0, ModifiedOn TEXT);
