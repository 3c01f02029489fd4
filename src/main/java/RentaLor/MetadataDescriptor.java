/*
 * Builds up table metadata from a stream of records. Each call to handleRecord reads one record's
 * settings and, depending on its info:type, adds a column, fills the summary fields or adds a
 * parameter. findColumn then searches the columns gathered so far. The public vectors and strings
 * hold the shared result, filled in record order.
 */
package RentaLor;

import java.util.Vector;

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
      // Because of this cast, the config passed in must be a PropertyAwareProperties, or a
      // ClassCastException is thrown.
      SettingsMap extendedInfo = ((PropertyAwareProperties)config).getSettings();
      ColumnInfo column;
      ParameterInfo parameter;
      // A record with no info:type is a plain column described by unprefixed keys. info:type
      // values are compared case-insensitively, and any value not handled below is ignored.
      if (extendedInfo.get("info:type", false) == null) {
         column = new ColumnInfo();
         column.name = NameUtils.normalize(extendedInfo.getString("columnname", false));
         column.dataType = extendedInfo.getString("datatype", false);
         column.description = extendedInfo.getString("description", false);
         column.isKey = extendedInfo.getString("iskey", false);
         this.columns.add(column);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "summary")) {
         // Each summary record overwrites these fields, so if several arrive the last one wins.
         this.title = extendedInfo.getString("info:title", false);
         this.connectionName = extendedInfo.getString("info:connection", false);
         this.description = extendedInfo.getString("info:description", false);
         this.properties = extendedInfo.getString("info:properties", false);
         this.methods = extendedInfo.getString("info:methods", false);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "data")) {
         column = new ColumnInfo();
         column.name = NameUtils.normalize(extendedInfo.getString("info:name", false));
         column.alias = extendedInfo.getString("info:alias", false);
         column.dataType = extendedInfo.getString("info:datatype", false);
         column.columnSize = extendedInfo.getString("info:columnsize", false);
         column.description = extendedInfo.getString("info:description", false);
         column.isKey = extendedInfo.getString("info:iskey", false);
         column.value = extendedInfo.getString("info:value", false);
         column.isReadOnly = extendedInfo.getString("info:isreadonly", false);
         column.isNullable = extendedInfo.getString("info:isnullable", false);
         // Unlike the other data keys, relationships is read without the info: prefix.
         column.relationships = extendedInfo.getString("relationships", false);
         this.columns.add(column);
      } else if (StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "input") || StringUtils.equalsIgnoreCase(extendedInfo.getString("info:type", false), "output")) {
         parameter = new ParameterInfo();
         parameter.name = extendedInfo.getString("info:name", false);
         parameter.description = extendedInfo.getString("info:description", false);
         parameter.required = extendedInfo.getString("info:required", false);
         parameter.type = extendedInfo.getString("info:type", false);
         parameter.defaultValue = extendedInfo.getString("info:default", false);
         // Parameters without a name are dropped. A missing description or type becomes empty, and
         // a missing required becomes false.
         if (parameter.name == null) {
            return;
         }

         if (parameter.description == null) {
            parameter.description = "";
         }

         if (parameter.required == null) {
            parameter.required = "false";
         }

         if (parameter.type == null) {
            parameter.type = "";
         }

         if (parameter.description == null) {
            parameter.description = "";
         }

         this.parameters.add(parameter);
      }

   }

   /**
    * Returns the first column whose name matches the given one, either exactly or, when ignoreCase
    * is true, regardless of case. A null or empty name, or no match, gives null. Names are
    * compared against the normalized names stored by handleRecord.
    */
   public ColumnInfo findColumn(String name, boolean ignoreCase) {
      for(int i = 0; !StringUtils.isNullOrEmpty(name) && i < this.columns.size(); ++i) {
         ColumnInfo candidate = this.columns.get(i);
         if (ignoreCase && StringUtils.equalsIgnoreCase(name, candidate.name) || name.equals(candidate.name)) {
            return candidate;
         }
      }

      return null;
   }
}
