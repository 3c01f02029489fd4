package RentaLor;

import java.util.Vector;

/**
 * Collects column, summary and parameter rows from metadata records by their info:type.
 */
class MetadataDescriptor implements RecordHandler {
   public Vector<ColumnInfo> columns = new Vector<>();
   public Vector parameters = new Vector<>();
   public String title = "";
   public String connectionName = "";
   public String description = "";
   public String properties = "";
   public String methods = "";

   @Override
   public void handleRecord(ConnectionProperties config) throws ConnectionException {
      SettingsMap extendedInfo = ((PropertyAwareProperties)config).getSettings();
      ColumnInfo inc;
      ParameterInfo PI;
      // Rows without info:type are plain column rows with unprefixed keys.
      if (extendedInfo.get("info:type", false) == null) {
         inc = new ColumnInfo();
         inc.name = NameUtils.normalize(extendedInfo.getString("columnname", false));
         inc.dataType = extendedInfo.getString("datatype", false);
         inc.description = extendedInfo.getString("description", false);
         inc.isKey = extendedInfo.getString("iskey", false);
         this.columns.add(inc);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "summary")) {
         this.title = extendedInfo.getString("info:title", false);
         this.connectionName = extendedInfo.getString("info:connection", false);
         this.description = extendedInfo.getString("info:description", false);
         this.properties = extendedInfo.getString("info:properties", false);
         this.methods = extendedInfo.getString("info:methods", false);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "data")) {
         inc = new ColumnInfo();
         inc.name = NameUtils.normalize(extendedInfo.getString("info:name", false));
         inc.alias = extendedInfo.getString("info:alias", false);
         inc.dataType = extendedInfo.getString("info:datatype", false);
         inc.columnSize = extendedInfo.getString("info:columnsize", false);
         inc.description = extendedInfo.getString("info:description", false);
         inc.isKey = extendedInfo.getString("info:iskey", false);
         inc.value = extendedInfo.getString("info:value", false);
         inc.isReadOnly = extendedInfo.getString("info:isreadonly", false);
         inc.isNullable = extendedInfo.getString("info:isnullable", false);
         inc.relationships = extendedInfo.getString("relationships", false);
         this.columns.add(inc);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "input") || StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "output")) {
         PI = new ParameterInfo();
         PI.name = extendedInfo.getString("info:name", false);
         PI.description = extendedInfo.getString("info:description", false);
         PI.required = extendedInfo.getString("info:required", false);
         PI.type = extendedInfo.getString("info:type", false);
         PI.defaultValue = extendedInfo.getString("info:default", false);
         // Parameters without a name are dropped; missing optional fields get defaults.
         if (PI.name == null) {
            return;
         }

         if (PI.description == null) {
            PI.description = "";
         }

         if (PI.required == null) {
            PI.required = "false";
         }

         if (PI.type == null) {
            PI.type = "";
         }

         if (PI.description == null) {
            PI.description = "";
         }

         this.parameters.add(PI);
      }

   }

   public ColumnInfo findColumn(String t, boolean column) {
      // Empty or null names match nothing. When the flag is true the match ignores case; when it
      // is false it must be exact.
      for(int i = 0; !StringUtils.isNullOrEmpty(t) && i < this.columns.size(); ++i) {
         ColumnInfo column2 = this.columns.get(i);
         if (column && StringUtils.equalsIgnoreCase(t, column2.name) || t.equals(column2.name)) {
            return column2;
         }
      }

      return null;
   }
}
