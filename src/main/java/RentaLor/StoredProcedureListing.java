package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored procedures for every registered database, or only the filtered one.
 */
final class StoredProcedureListing extends MetadataQuery {
   private final ParamListBuilder paramListBuilder = new ParamListBuilder();

   public StoredProcedureListing(SelectStatement select, TableInfo tablle, ColumnDef[] columns) throws Exception {
      super(select, tablle, columns);
   }

   @Override
   public QueryResult execute() throws Exception {
      List<ConnectionProperties> items = new ArrayList<>();
      List<DatabaseEntry> dbList = DatabaseRegistry.databases;
      if (this.databaseFilter != null) {
         dbList = new ArrayList<>();
         // An unknown filter name yields an empty result rather than an error.
         DatabaseEntry db = DatabaseRegistry.find(this.databaseFilter);
         if (db != null) {
            dbList.add(db);
         }
      }

      for (DatabaseEntry db : dbList) {
         ProcedureInfo[] procs = new ProcedureInfo[0];

         // A failing database is logged and skipped so the other databases are still listed.
         try {
            procs = db.metadata.getProcedures(null, null);
         } catch (Exception e) {
            if (null != this.logger) {
               this.logger.log(0, this.logSource, StringUtils.getMessage(e));
            }
         }

         for (ProcedureInfo proc : procs) {
            ParameterDescriptor[] params = new ParameterDescriptor[0];

            // When parameter lookup fails the procedure is still listed, with no parameters.
            try {
               params = db.metadata.getProcedureParameters(null, null, proc.getName());
            } catch (Exception e) {
               if (null != this.logger) {
                  this.logger.log(0, this.logSource, StringUtils.getMessage(e));
               }
            }

            // The builder is shared, so each record's param_list must be built before the next
            // procedure resets it.
            this.paramListBuilder.setProcedure(proc.getName());
            this.paramListBuilder.setParameters(params);
            items.add(this.buildRecord(db, proc, this.paramListBuilder));
         }
      }

      return new ListQueryResult(this.table, items, this.columns);
   }

   /**
    * Most columns are fixed values because the source has no procedure body, definer or
    * timestamps; created and modified are both the time of listing.
    */
   private ConnectionProperties buildRecord(DatabaseEntry db, ProcedureInfo proc, ParamListBuilder paramListBuilder) throws ConnectionException {
      ConnectionProperties r = RecordFactory.newRecord();
      r.setValue("db", db.name);
      r.setValue("name", proc.getName());
      r.setValue("type", "PROCEDURE");
      r.setValue("specific_name", proc.getName());
      r.setValue("language", "SQL");
      r.setValue("sql_data_access", "READS_SQL_DATA");
      r.setValue("is_deterministic", "NO");
      r.setValue("security_type", "DEFINER");
      r.setValue("param_list", paramListBuilder.build());
      r.setValue("body", "BEGIN \r\n END");
      r.setValue("definer", "admin@localhost");
      r.setValue("created", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      r.setValue("modified", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      r.setValue("returns", "");
      r.setValue("body_utf8", "BEGIN \r\n END");
      r.setValue("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
      r.setValue("comment", proc.getDescription());
      r.setValue("character_set_client", "utf8");
      r.setValue("collation_connection", "utf8_general_ci");
      r.setValue("database_collation", "utf8_general_ci");
      return r;
   }
}
