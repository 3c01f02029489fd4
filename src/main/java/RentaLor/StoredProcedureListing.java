/*
 * Produces a metadata result listing stored procedures. execute goes through the registered
 * databases, or only the one named by the database filter, asks each for its procedures and their
 * parameters, and turns each procedure into a record. The records are filled mostly with fixed
 * descriptive values and returned as a list result over the table and columns.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.List;

final class StoredProcedureListing extends MetadataQuery {
   private final ParamListBuilder paramListBuilder = new ParamListBuilder();

   public StoredProcedureListing(SelectStatement select, TableInfo table, ColumnDef[] columns) throws Exception {
      super(select, table, columns);
   }

   @Override
   public QueryResult execute() throws Exception {
      List<ConnectionProperties> items = new ArrayList<>();
      List<DatabaseEntry> dbList = DatabaseRegistry.databases;
      // A filter that names an unknown database gives an empty list, and so an empty result,
      // rather than an error.
      if (this.databaseFilter != null) {
         dbList = new ArrayList<>();
         DatabaseEntry db = DatabaseRegistry.find(this.databaseFilter);
         if (db != null) {
            dbList.add(db);
         }
      }

      for (DatabaseEntry db : dbList) {
         ProcedureInfo[] procs = new ProcedureInfo[0];

         try {
            procs = db.metadata.getProcedures(null, null);
         } catch (Exception e) {
            if (null != this.logger) {
               this.logger.log(0, this.logSource, StringUtils.getMessage(e));
            }
         }

         for (ProcedureInfo proc : procs) {
            ParameterDescriptor[] params = new ParameterDescriptor[0];

            try {
               params = db.metadata.getProcedureParameters(null, null, proc.getName());
            } catch (Exception e) {
               if (null != this.logger) {
                  this.logger.log(0, this.logSource, StringUtils.getMessage(e));
               }
            }

            // The same builder is reused for every procedure, so both setters must run before
            // buildRecord calls build.
            this.paramListBuilder.setProcedure(proc.getName());
            this.paramListBuilder.setParameters(params);
            items.add(this.buildRecord(db, proc, this.paramListBuilder));
         }
      }

      return new ListQueryResult(this.table, items, this.columns);
   }

   private ConnectionProperties buildRecord(DatabaseEntry db, ProcedureInfo proc, ParamListBuilder paramListBuilder) throws ConnectionException {
      // Only db, name, specific_name, param_list and comment come from the procedure. created and
      // modified are the current time, and every other field is a constant.
      ConnectionProperties record = RecordFactory.newRecord();
      record.setValue("db", db.name);
      record.setValue("name", proc.getName());
      record.setValue("type", "PROCEDURE");
      record.setValue("specific_name", proc.getName());
      record.setValue("language", "SQL");
      record.setValue("sql_data_access", "READS_SQL_DATA");
      record.setValue("is_deterministic", "NO");
      record.setValue("security_type", "DEFINER");
      record.setValue("param_list", paramListBuilder.build());
      record.setValue("body", "BEGIN \r\n END");
      record.setValue("definer", "admin@localhost");
      record.setValue("created", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      record.setValue("modified", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
      record.setValue("returns", "");
      record.setValue("body_utf8", "BEGIN \r\n END");
      record.setValue("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
      record.setValue("comment", proc.getDescription());
      record.setValue("character_set_client", "utf8");
      record.setValue("collation_connection", "utf8_general_ci");
      record.setValue("database_collation", "utf8_general_ci");
      return record;
   }
}
